/*
 * Turns red, green and blue values into a "#rrggbb" string, padding each single hex digit with a
 * leading zero and printing intermediate values to standard output.
 */
package com.tordatia.util;

public class ColorUtils 
{
	public static String getColor(int r,int g,int b) {
		 
		
		String red=Integer.toHexString(r);//三原色红色
		String green=Integer.toHexString(g);//绿色
		String blue=Integer.toHexString(b);//蓝色
		System.out.println("  red = "+  red+ "  green = "+green+"  blue = "+blue);
		System.out.println("  red = "+  red.length()+ "  green = "+green.length()+"  blue = "+blue.length());

		
		// Adding a zero in front of the string turns 10 ("a") into "0a", so 10, 255, 0 gives
		// "#0aff00"; values above 255 are not clamped and give longer parts.
		if(red.length()==1){//当计算的结果值是0到15之间的话，只会用一位值来显示，需要补0
		red=0+red;
		}
		if(green.length()==1){
		green=0+green;
		}
		if(blue.length()==1){
		blue=0+blue;
		}

		String color = "#" + red + green + blue;

		 System.out.println("  color==   "+  color  );
		return color;
	}
}
