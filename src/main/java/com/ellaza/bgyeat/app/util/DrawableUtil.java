/*
 * Builds a rounded-rectangle GradientDrawable from colour strings, for use as a view background.
 */
package com.ellaza.bgyeat.app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

		
		public static Drawable createShape(int strokeWidth,String strokeColor,String fillColor,int radius){
			GradientDrawable gd=new GradientDrawable();
			int sc;
			// A null colour skips the stroke or the fill; a string Color.parseColor cannot read
			// throws IllegalArgumentException.
			if(strokeColor!=null){
				sc=Color.parseColor(strokeColor);
				gd.setStroke(strokeWidth, sc);
			}
			if(fillColor!=null){
				int fc=Color.parseColor(fillColor);
				gd.setColor(fc);
			}
			gd.setCornerRadius(radius);
			return gd;
		}

}
