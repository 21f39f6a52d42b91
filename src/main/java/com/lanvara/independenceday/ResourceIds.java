package com.lanvara.independenceday;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public class ResourceIds {

	public static class Styleable {

		/**
		 * Index 0 is each gallery item's background.
		 */
		public static final int[] HelloGallery = { android.R.attr.galleryItemBackground };
	}
}
