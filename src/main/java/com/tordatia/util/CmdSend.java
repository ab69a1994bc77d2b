/*
 * Builds the byte packets sent to a light and checks packets that come back, all in one frame
 * layout. Each builder writes the same four leading bytes, a command byte at index 4, a byte at
 * index 5, a payload length at index 6, the payload from index 7, and a last byte made by running
 * every earlier byte through CRC_TABLE. Index 5 is zero except in getBondPassWdArray, which puts a
 * random key there and encrypts the payload before the check byte is computed. checkRcvData
 * repeats the same check-byte loop on incoming packets. EncryptCode and DecryptCode read bytes 5
 * and 6, so the header must be filled in before either runs.
 */
package com.tordatia.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class CmdSend {
	/**
	 * Created lazily by getInstance; the class still has the implicit public constructor, so other
	 * instances can also be made.
	 */
	static private CmdSend mInstance=null;
	

	/**
	 * Synchronized so two threads calling at once cannot each create their own instance.
	 */
	public static synchronized CmdSend getInstance()
	{
		if(mInstance==null)
			mInstance=new CmdSend();
		
		return mInstance;
		
	}
	
	/**
	 * Logs the packet under tag "sno" as unpadded hex, so 0x05 prints as "5" and 0xAB as "ab",
	 * each followed by a space; a null tip drops the prefix, and a null array throws.
	 */
	public void printCmdData(String tip,byte[] data)
	{
		String str="";
		if(tip !=null)
		{
			str=tip;
			str+=":";
		}
		for (int i = 0; i < data.length; i++)
		{
			int k = data[i]&0xff;
			str +=Integer.toHexString(k);
			str+=" ";
		}
		Log.i("sno", str);
	}
	
	/**
	 * Splits an int into four bytes, most significant first: 0x01020304 gives {01, 02, 03, 04}.
	 */
	public static byte[] int2Byte(int intValue)   
    {  
            byte[] b = new byte[4];   
 for (int i = 0; i < 4; i++) {   
            // For i = 0 the shift is (4-1-0)*8 = 24, which moves the top byte into the low eight
            // bits before masking.
            int offset = (b.length - 1 - i) * 8;   
            b[i] = (byte) ((intValue >> offset) & 0xff);   
       }   
            return b;   

    } 

	/**
	 * 256-entry lookup indexed by a value 0..255; every builder and checkRcvData use it to fold
	 * each byte into the running check value. It is an instance field, so each instance holds its
	 * own copy of the same entries.
	 */
	byte CRC_TABLE[] = { 
		(byte)0x00,(byte)0x5E, (byte)0xBC,(byte)0xE2,(byte)0x61,(byte)0x3F,(byte)0xDD,(byte)0x83,
		(byte)0xC2,(byte)0x9C,(byte)0x7E,(byte)0x20,(byte)0xA3,(byte)0xFD,(byte)0x1F,(byte)0x41,
		(byte)0x9D,(byte)0xC3,(byte)0x21,(byte)0x7F,(byte)0xFC,(byte)0xA2,(byte)0x40,(byte)0x1E,
		(byte)0x5F,(byte)0x01,(byte)0xE3,(byte)0xBD,(byte)0x3E,(byte)0x60,(byte)0x82,(byte)0xDC,
		(byte)0x23,(byte)0x7D,(byte)0x9F,(byte)0xC1,(byte)0x42,(byte)0x1C,(byte)0xFE,(byte)0xA0,
		(byte)0xE1,(byte)0xBF,(byte)0x5D,(byte)0x03,(byte)0x80,(byte)0xDE,(byte)0x3C,(byte)0x62,
		(byte)0xBE,(byte)0xE0,(byte)0x02,(byte)0x5C,(byte)0xDF,(byte)0x81,(byte)0x63,(byte)0x3D,
		(byte)0x7C,(byte)0x22,(byte)0xC0,(byte)0x9E,(byte)0x1D,(byte)0x43,(byte)0xA1,(byte)0xFF,
		(byte)0x46,(byte)0x18,(byte)0xFA,(byte)0xA4,(byte)0x27,(byte)0x79,(byte)0x9B,(byte)0xC5,
		(byte)0x84,(byte)0xDA,(byte)0x38,(byte)0x66,(byte)0xE5,(byte)0xBB,(byte)0x59,(byte)0x07,
		(byte)0xDB,(byte)0x85,(byte)0x67,(byte)0x39,(byte)0xBA,(byte)0xE4,(byte)0x06,(byte)0x58,
		(byte)0x19,(byte)0x47,(byte)0xA5,(byte)0xFB,(byte)0x78,(byte)0x26,(byte)0xC4,(byte)0x9A,
		(byte)0x65,(byte)0x3B,(byte)0xD9,(byte)0x87,(byte)0x04,(byte)0x5A,(byte)0xB8,(byte)0xE6,
		(byte)0xA7,(byte)0xF9,(byte)0x1B,(byte)0x45,(byte)0xC6,(byte)0x98,(byte)0x7A,(byte)0x24,
		(byte)0xF8,(byte)0xA6,(byte)0x44,(byte)0x1A,(byte)0x99,(byte)0xC7,(byte)0x25,(byte)0x7B,
		(byte)0x3A,(byte)0x64,(byte)0x86,(byte)0xD8,(byte)0x5B,(byte)0x05,(byte)0xE7,(byte)0xB9,
		(byte)0x8C,(byte)0xD2,(byte)0x30,(byte)0x6E,(byte)0xED,(byte)0xB3,(byte)0x51,(byte)0x0F,
		(byte)0x4E,(byte)0x10,(byte)0xF2,(byte)0xAC,(byte)0x2F,(byte)0x71,(byte)0x93,(byte)0xCD,
		(byte)0x11,(byte)0x4F,(byte)0xAD,(byte)0xF3,(byte)0x70,(byte)0x2E,(byte)0xCC,(byte)0x92,
		(byte)0xD3,(byte)0x8D,(byte)0x6F,(byte)0x31,(byte)0xB2,(byte)0xEC,(byte)0x0E,(byte)0x50,
		(byte)0xAF,(byte)0xF1,(byte)0x13,(byte)0x4D,(byte)0xCE,(byte)0x90,(byte)0x72,(byte)0x2C,
		(byte)0x6D,(byte)0x33,(byte)0xD1,(byte)0x8F,(byte)0x0C,(byte)0x52,(byte)0xB0,(byte)0xEE,
		(byte)0x32,(byte)0x6C,(byte)0x8E,(byte)0xD0,(byte)0x53,(byte)0x0D,(byte)0xEF,(byte)0xB1,
		(byte)0xF0,(byte)0xAE,(byte)0x4C,(byte)0x12,(byte)0x91,(byte)0xCF,(byte)0x2D,(byte)0x73,
		(byte)0xCA,(byte)0x94,(byte)0x76,(byte)0x28,(byte)0xAB,(byte)0xF5,(byte)0x17,(byte)0x49,
		(byte)0x08,(byte)0x56,(byte)0xB4,(byte)0xEA,(byte)0x69,(byte)0x37,(byte)0xD5,(byte)0x8B,
		(byte)0x57,(byte)0x09,(byte)0xEB,(byte)0xB5,(byte)0x36,(byte)0x68,(byte)0x8A,(byte)0xD4,
		(byte)0x95,(byte)0xCB,(byte)0x29,(byte)0x77,(byte)0xF4,(byte)0xAA,(byte)0x48,(byte)0x16,
		(byte)0xE9,(byte)0xB7,(byte)0x55,(byte)0x0B,(byte)0x88,(byte)0xD6,(byte)0x34,(byte)0x6A,
		(byte)0x2B,(byte)0x75,(byte)0x97,(byte)0xC9,(byte)0x4A,(byte)0x14,(byte)0xF6,(byte)0xA8,
		(byte)0x74,(byte)0x2A,(byte)0xC8,(byte)0x96,(byte)0x15,(byte)0x4B,(byte)0xA9,(byte)0xF7,
		(byte)0xB6,(byte)0xE8,(byte)0x0A,(byte)0x54,(byte)0xD7,(byte)0x89,(byte)0x6B,(byte)0x35};
	

	
	
	//获取灯的颜色
	 public byte[] getRGBCmdArray(int rgb, byte warmWhite ,byte coolWhite)
	    {
	     	// Thirteen bytes: seven header bytes, a five-byte payload and the check byte.
	     	byte[] bytes = new byte[13];
		      	bytes[0]=(byte)0x7f;
	    	bytes[1]=(byte)0x5A;
	    	bytes[2]=(byte)0x01;
	   		bytes[3]=(byte)0x02;
	   		bytes[4]=(byte)0x56;
	   		bytes[5]=(byte)0x00;
	   		bytes[6]=(byte)0x05;
	   		
	   		// The shifts are masked below, so only bits 16-23, 8-15 and 0-7 survive; rgb 0xFF8000
	   		// gives red 0xFF, green 0x80, blue 0x00.
	   		int red=(rgb >> 16);
	   		int green=(rgb >> 8);
	   		int blue=rgb;

	   		bytes[7]=(byte)(red&0xff);
	   		bytes[8]=(byte)(green&0xff);
	   		bytes[9]=(byte)(blue&0xff);
	   		
	    	 // Cool white goes before warm white, the reverse of the parameter order.
	    	 bytes[10]=coolWhite;
	    	 bytes[11]=warmWhite;
	    	
	    	 // The check value starts at 0 and covers bytes 0..11, everything except the check
	    	 // byte itself.
	    	 int count=0;
	    	 for(int i=0;i<12;i++)
	    	 {
	    		// Reading a byte into an int sign-extends it, so (byte)0xC2 becomes -62, but
	    		// masking the XOR with 0xff keeps the key in 0..255, which is always a valid table
	    		// index.
	    		int b=bytes[i];
	    		 int key=(b^count)&0xff;
	    		 // The table byte is stored sign-extended in count; the cast to byte at the end
	    		 // restores the same eight bits.
	    		 count=CRC_TABLE[key];
	    	 }
	    	
	    	 bytes[12]=(byte)count;

	       	return bytes;
	    }
	
	 //多个颜色，最多10个，每个颜色占3字节
	 public byte[] getMoreRGBArray(ArrayList<Integer> list)
	    {
		 	// Returns null for an empty list or more than ten colours; a null list throws from
		 	// isEmpty.
		 	if(list.isEmpty() || list.size()>10)
		 		return null;

		 	int listsize=list.size();
		 	
	     	// Each colour takes three bytes, so three colours give 8 + 9 = 17 bytes, with 9 in the
	     	// length byte and the check byte at index 16.
	     	byte[] bytes = new byte[8+3*listsize];
		      	bytes[0]=(byte)0x7f;
	    	bytes[1]=(byte)0x5A;
	    	bytes[2]=(byte)0x01;
	   		bytes[3]=(byte)0x02;
	   		bytes[4]=(byte)0x43;
	   		bytes[5]=(byte)0x00;
	   		bytes[6]=(byte)(listsize*3);
	   		
	   		int i=7;
            for (Integer p : list) 
            {
   		 		int red=(p >> 16);
		   		int green=(p >> 8);
		   		int blue=p;

             	bytes[i++]=(byte)(red&0xff);
	   		 	bytes[i++]=(byte)(green&0xff);
	   		 	bytes[i++]=(byte)(blue&0xff);
            }
	    	
	    	 int count=0;
	    	 // The loop covers every byte before the last, which receives the check value.
	    	 for(i=0;i<8+3*listsize-1;i++)
	    	 {
	    		int b=bytes[i];
	    		 int key=(b^count)&0xff;
	    		 count=CRC_TABLE[key];
	    	 }
	    	
	    	 bytes[8+3*listsize-1]=(byte)count;

	       	return bytes;
	    }
	
	//获取灯的默认颜色
	 public byte[] getDefaultCmdArray()
	    {
	     	// No payload: seven header bytes with length 0, then the check byte.
	     	byte[] bytes = new byte[8];
		      	bytes[0]=(byte)0x7f;
	    	bytes[1]=(byte)0x5A;
	    	bytes[2]=(byte)0x01;
	    	bytes[3]=(byte)0x02;
	    	bytes[4]=(byte)0x44;
	    	bytes[5]=(byte)0x00;
	    	bytes[6]=(byte)0x00;
	    	
	    	
	    	 int count=0;
	    	 for(int i=0;i<7;i++)
	    	 {
	    		int b=bytes[i];
	    		 int key=(b^count)&0xff;
	    		 count=CRC_TABLE[key];
	    	 }
	    	
	    	 bytes[7]=(byte)count;

	    	printCmdData("getDefaultCmdArray",bytes);
	       	return bytes;
	    }

	 
	 /*
	  * 指令格式：
	  * 7F 5A 01 02 命令号 随机数 数据长度 data[n] crc
	  * 密码最多取前6个字节
	  * */
	 public byte[] getPassWdCmdArray(String passWd)
	    {
		 	if(passWd!=null)
		 	{
				int len;
				
				// Passwords longer than six characters are cut to their first six, so "abcdefgh"
				// gives a 14-byte packet and "abc" gives 11 bytes with length 3.
				if(passWd.length()>6)
					len=8+6;	
				else
					len=8+passWd.length();
				
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x50;
		    	// Unlike getBondPassWdArray, the key byte stays 0 and the password goes out
		    	// unencrypted.
		    	bytes[5]=(byte)0x00;
		    	bytes[6]=(byte)(len-8);	
		    	
				// Uses the platform default charset; only the first len-8 bytes are copied.
				byte[] strArray = passWd.getBytes();
				
				for(int i=0;i<len-8;i++)
					bytes[i+7]=strArray[i];
		    	 
		    	int count=0;
		    	for(int i=0;i<len-1;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;     

		       	return bytes;	        
		 	}
		 	else
		 	{
		 		Log.i("sno", "passwd-------==null");
		 		return null;
		 	}
	    }

	 
	 /*
	  * 7F 5A 01 02 4E 00 len data[n] crc
	  * */

	 public byte[] getNameCmdArray(byte[] name)
	    {
		 	// An empty array is logged and returns null; a null array throws here.
		 	if(name.length>0)
		 	{
				int len=name.length+8;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		  

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x4E;
		    	bytes[5]=(byte)(0x00);
		    	// The length byte takes the array length as is, and the packet is that length plus
		    	// eight.
		    	bytes[6]=(byte)name.length;	
		    	

				for(int i=0;i<name.length;i++)
					bytes[i+7]=name[i];
				
		    	 
		    	int count=0;
		    	for(int i=0;i<len-1;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;     

		       	return bytes;	        
		 	}
		 	else
		 	{
		 		Log.e("sno", "sendName error =null");
		 		return null;
		 	}
	    }

		//切换模式:跳变
	    public byte[] getTiaoBianArray(boolean open,byte value)
	    {
		 	
				int len=10;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x46;		//跳变模式
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)2;	
		    	
		    	// 0xFF for on and 0x00 for off; the same two-byte payload layout is used by
		    	// getJianBianArray and getHuXiArray, which differ only in the command byte.
		    	bytes[7]=(byte)(open?0xff:0x00);
		    	bytes[8]=value;

		    	 
		    	int count=0;
		    	for(int i=0;i<9;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;     
		    	
		    	// Logs the finished packet under the tip "getScheduleTimeArray".
		    	printCmdData("getScheduleTimeArray",bytes);

		       	return bytes;	 
		}
	    
		//切换模式:渐变
	    public byte[] getJianBianArray(boolean open,byte value)
	    {
		 	
				int len=10;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x53;		//渐变模式
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)2;	
		    	
		    	bytes[7]=(byte)(open?0xff:0x00);
		    	bytes[8]=value;

		    	 
		    	int count=0;
		    	for(int i=0;i<9;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;     
		    	

		       	return bytes;	 
		}
	    
		//切换模式:呼吸
	    public byte[] getHuXiArray(boolean open,byte value)
	    {
		 	
				int len=10;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x42;		//呼吸模式
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)2;	
		    	
		    	bytes[7]=(byte)(open?0xff:0x00);
		    	bytes[8]=value;

		    	 
		    	int count=0;
		    	for(int i=0;i<9;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;     
		    	

		       	return bytes;	 
		}
	    
		//同步当前时间
	    public byte[] getCurrentTimeArray()
	    {
		 	
				int len=14;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x54;		//数据: YY MM DD HH MM SS
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)6;	
	
		        // Reads the device clock in the default time zone; the payload is year, month,
		        // day, hour, minute, second, one byte each.
		        Calendar c=Calendar.getInstance();
		        int hour=c.get(Calendar.HOUR_OF_DAY);
		        int minute=c.get(Calendar.MINUTE);
		        int year=c.get(Calendar.YEAR);
		        // Calendar months start at 0, so one is added to send 1..12.
		        int month=c.get(Calendar.MONTH)+1;
		        int day=c.get(Calendar.DATE);
		        int second=c.get(Calendar.SECOND);
		     
		    	// Sending the year minus 2000 fits it into one byte.
		    	bytes[7]=(byte)(year-2000);
		    	bytes[8]=(byte)month;
		    	bytes[9]=(byte)day;
		    	bytes[10]=(byte)hour;
		    	bytes[11]=(byte)minute;
		    	bytes[12]=(byte)second;


		    	 
		    	int count=0;
		    	for(int i=0;i<13;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;      

		       	return bytes;	  
		}
	    
		//开关灯
	    public byte[] getOpenLightArray(boolean open)
	    {
		 	
				int len=9;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x4f;		
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)1;	
		    	
		    	// A single payload byte, 0xFF to switch on and 0x00 to switch off.
		    	bytes[7]=(byte)(open?0xff:0x00);


		    	int count=0;
		    	for(int i=0;i<8;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;      

		       	return bytes;	  
		}
	    
		//开灯定时
	    public byte[] getScheduleTimeOpen(byte[] values)
	    {
		 	// The payload must be exactly ten bytes, copied unchanged into indexes 7..16; anything
		 	// else is logged and returns null.
		 	if(values==null || values.length!=10)
		 	{
		 		Log.e("sno", "getScheduleTimeOpen timeData error!");
	    		return null;
		 	}
		 	
	    		
				int len=18;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x48;		
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)10;	
		    	
		    	
		    	for(int i=0;i<10;i++)
		    		bytes[i+7]=values[i];


		    	int count=0;
		    	for(int i=0;i<17;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;      
		    	
		    	// Logs the packet length, "hex:" and each byte in unpadded hex.
		    	printRcvData("",bytes); 
		       	return bytes;	  
		}
	    
		//关灯定时
	    public byte[] getScheduleTimeClose(byte[] values)
	    {
		 	if(values==null || values.length!=10)
		 	{
		 		Log.e("sno", "getScheduleTimeClose timeData error!");
	    		return null;
		 	}
		 	
	    		
				int len=18;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x49;		
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)10;	
		    	
		    	
		    	for(int i=0;i<10;i++)
		    		bytes[i+7]=values[i];


		    	int count=0;
		    	for(int i=0;i<17;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;      
		    	
		    	printRcvData("",bytes); 
		       	return bytes;	  
		}
	    
		//开灯延时定时
	    public byte[] getScheduleDelayOpen(boolean open,byte hour,byte minute)
	    {
		 	
	    		
				int len=11;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x4a;		
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)3;	
		    	
		    	// Three payload bytes: on/off flag, then hour and minute as given by the caller,
		    	// with no range check.
		    	bytes[7]=(byte)(open?0xff:0x00);
		    	bytes[8]=hour;
		    	bytes[9]=minute;


		    	int count=0;
		    	for(int i=0;i<10;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;      
		    	
		  
		       	return bytes;	  
		}
	    
		//关灯延时定时
	    public byte[] getScheduleDelayClose(boolean open,byte hour,byte minute)
	    {
		 	
	    		
				int len=11;
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	

		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x4b;		
		    	
		    	bytes[5]=(byte)(0x00);
		    	bytes[6]=(byte)3;	
		    	
		    	bytes[7]=(byte)(open?0xff:0x00);
		    	bytes[8]=(byte)hour;
		    	bytes[9]=(byte)minute;


		    	int count=0;
		    	for(int i=0;i<10;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;      
		    	
		    	
		    	
		       	return bytes;	  
		}
	    
	    
		public byte[] getBondPassWdArray(String passWd)
	    {
		 	if(passWd!=null)
		 	{
				int len;
				
				if(passWd.length()>6)
					len=8+6;	
				else
					len=8+passWd.length();
				
				byte[] bytes = new byte[len];
		      	bytes[0]=(byte)0x7f;
		    	bytes[1]=(byte)0x5A;
		    	bytes[2]=(byte)0x01;
		    	bytes[3]=(byte)0x02;
		    	bytes[4]=(byte)0x57;//commond id		
		    	// Random key from getRandom, in 1..255, later used by EncryptCode.
		    	bytes[5]=getRandom();//随机数
		    	bytes[6]=(byte)(len-8);
		       
		    	byte[] strArray = passWd.getBytes();
				
				for(int i=0;i<len-8;i++)
					bytes[i+7]=strArray[i];
				
				// Encryption runs before the check loop, so the check byte covers the encrypted
				// payload; the packet therefore passes checkRcvData only while still encrypted.
				EncryptCode(bytes);
				
		    	 
		    	int count=0;
		    	for(int i=0;i<len-1;i++)
		    	{
		    		int b=bytes[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];
		    	}
		    	
		    	bytes[len-1]=(byte)count;     

		       	return bytes;	        
		 	}
		 	else
		 	{
		 		Log.i("sno", "passwd-------==null");
		 		return null;
		 	}
	    }
		
		//用随机数加密数据 
		public void EncryptCode(byte[] Data)
		{
			// XORs each payload byte with the key at index 5 and with the table entry at the
			// payload length; applying the same two XORs again restores the original bytes.
			byte RandomNum =Data[5];
			int len =Data[6];
			for (int i = 0; i <len; i++)
			{	
				Data[i + 7] ^= RandomNum;
				Data[i + 7] ^= CRC_TABLE[len];
			}
		}
		//用随机数解密数据 
		public void DecryptCode(byte[] Data)
		{
			// Identical to EncryptCode, because XOR undoes itself; byte 5 and byte 6 must be the
			// values used when encrypting.
			byte RandomNum =Data[5];
			int len =Data[6];
			for (int i = 0; i < len; i++)
			{
				Data[i + 7] ^= RandomNum;
				Data[i + 7] ^= CRC_TABLE[len];
			}
		}
		 public byte getRandom()	
		 {
            int max=255;
            int min=1;
            Random random = new Random();

            // nextInt(255) returns 0..254, the modulo by 255 leaves it unchanged, and adding 1
            // gives 1..255; as a byte, 255 becomes -1.
            int s = random.nextInt(max)%(max-min+1) + min;
            return (byte)s;
		 }

		 /*
		  * 校验接收的数据是否正确
		  * 
		  * 数据包格式：
		  * byte0~byte3：命令起始
		  * byte4：依据此字节的不同区分不同的功能
		  * byte5：加密的随机数
		  * byte6：数据长度
		  * byte7~长度：数据内容
		  * byte长度+1:校验字节 
		  * */
		 public boolean checkRcvData(byte[] data)
		 {

			
			 int pkglen=data.length;		 
			 
			 // Packets shorter than seven bytes are rejected before index 6 is read.
			 if( pkglen<7)
			 {
				 Log.e("sno","checkRcvData: pkglen<7,error!"); 
				 return false;
			 }
			 
			 // Total length must equal payload length plus eight, so a nine-byte packet passes
			 // only with 1 at index 6.
			 if((pkglen)!=(data[6]+8))
			 {
				 Log.e("sno","checkRcvData: pkglen!=datalen+protocollen,error!"); 
				 return false;
			 }
			 
			 int count=0;
		    	for(int i=0;i<pkglen-1;i++)
		    	{
		    		int b=data[i];
		    		 int key=(b^count)&0xff;
		    		 count=CRC_TABLE[key];

		    	}
		    	
		    // count and the stored byte are both sign-extended the same way, so equal bit patterns
		    // compare equal.
		    if(count!=data[pkglen-1])
		    {
		    	Log.e("sno","checkRcvData: crc check sum rror!"); 
				 return false;
		    }
			 
			 return true;
		 }
		 
		 private void printRcvData(String tip,byte[] data)
			{
				// The output begins with a space and the length, then "hex:" and the bytes; the
				// tip is put in front when logging.
				String str=" ";

					str+=Integer.toString(data.length);
				
					str+="hex:";
					
				for (int i = 0; i < data.length; i++)
				{
					int k = data[i]&0xff;
					str +=Integer.toHexString(k);
					str+=" ";
				}

				Log.i("sno",tip+str);
			}
}
