CREATE TABLE esb_data_dict (
	dict_name VARCHAR(64),
	item_name VARCHAR(64),
	item_type VARCHAR(16),
	item_length INT,
	item_scale INT
)
