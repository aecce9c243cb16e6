/*
 * Plain holder grouping a named bucket's image items with a count.
 */
package com.zenlevio.dtidoctor.photo.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
