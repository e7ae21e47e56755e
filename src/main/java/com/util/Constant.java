package com.util;

import android.graphics.drawable.Drawable;

public class Constant {
    /** One thumbnail of the picture grid: its image, file path and index in the path list. */
    public static class GridItemEntity {
        public Drawable image;
        public String path;
        public int index;
    }
}
