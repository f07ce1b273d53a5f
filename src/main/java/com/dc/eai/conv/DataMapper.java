package com.dc.eai.conv;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;

/**
 * Maps a message, or a set of named messages, into dest.
 */
public interface DataMapper {
	void map(CompositeDataSet set, CompositeData dest);

	void map(CompositeData src, CompositeData dest);
}
