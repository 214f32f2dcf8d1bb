/*
 * Holds one row's data text with a kind and an etag, and counts two rows as equal when their data
 * strings match, whatever their kind and etag.
 */
package com.lordalix.stayfree.utils;

public class svJSONRowData {
	private String data="";
	private String kind="";
	private String etag="";

	svJSONRowData(String data, String kind, String etag) {
		this.data = data;
		this.kind = kind;
		this.etag = etag;
	}

	public String getData() {
		return data;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on data, so it agrees with equals, and a null data hashes to 31.
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
        }
        if (obj == null) {
        	return false;
        }
        // The exact class must match, so a subclass instance is never equal to a plain row.
        if (getClass() != obj.getClass()) {
        	return false;
        }
        svJSONRowData other = (svJSONRowData) obj;
        if (data == null) {
        	if (other.data != null) {
        		return false;
        	}
        } else if (!data.equals(other.data)) {
        	return false;
        }
        return true;
	}
	@Override
    public String toString() {
            return "RowData [data=" + data + ", kind=" + kind + "]";
    }

}
