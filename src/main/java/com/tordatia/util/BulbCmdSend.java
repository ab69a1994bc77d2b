/*
 * Builds the fixed-format byte packets this app sends to a bulb, and checks packets received from
 * it. Every builder lays out the same frame: two header bytes, a version byte, a constant 1, a
 * command word from CmdConstants, the KEY byte, a data-length byte, the data, and then a trailing
 * checksum byte. The frame is therefore 8 bytes plus the data length. The checksum is a running
 * table lookup through CRC_TABLE. checkRcvData repeats that same lookup to validate incoming
 * frames. EncryptCode and DecryptCode XOR the data area in place, and the one shared instance
 * comes from getInstance.
 */
package com.tordatia.util;

import static com.tordatia.util.CmdConstants.*;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class BulbCmdSend {

	/**
	 * Lookup table for the checksum. Each step indexes it with the unsigned value of (running
	 * checksum XOR next byte). The builders and checkRcvData never write to it. EncryptCode and
	 * DecryptCode also read it, using the data length as the index.
	 */
	byte [] CRC_TABLE ={
		0, 94, -68, -30, 97, 63, -35, -125, -62, -100, 126, 
		32, -93, -3, 31, 65, -99, -61, 33, 127, -4, -94, 64, 
		30, 95, 1, -29, -67, 62, 96, -126, -36, 35, 125, -97, 
		-63, 66, 28, -2, -96, -31, -65, 93, 3, -128, -34, 60, 
		98, -66, -32, 2, 92, -33, -127, 99, 61, 124, 34, -64, 
		-98, 29, 67, -95, -1, 70, 24, -6, -92, 39, 121, -101, 
		-59, -124, -38, 56, 102, -27, -69, 89, 7, -37, -123, 
		103, 57, -70, -28, 6, 88, 25, 71, -91, -5, 120, 38, 
		-60, -102, 101, 59, -39, -121, 4, 90, -72, -26, -89, 
		-7, 27, 69, -58, -104, 122, 36, -8, -90, 68, 26, -103, 
		-57, 37, 123, 58, 100, -122, -40, 91, 5, -25, -71, -116, 
		-46, 48, 110, -19, -77, 81, 15, 78, 16, -14, -84, 47, 
		113, -109, -51, 17, 79, -83, -13, 112, 46, -52, -110, 
		-45, -115, 111, 49, -78, -20, 14, 80, -81, -15, 19, 77, 
		-50, -112, 114, 44, 109, 51, -47, -113, 12, 82, -80, -18, 
		50, 108, -114, -48, 83, 13, -17, -79, -16, -82, 76, 18, 
		-111, -49, 45, 115, -54, -108, 118, 40, -85, -11, 23, 73, 
		8, 86, -76, -22, 105, 55, -43, -117, 87, 9, -21, -75, 54, 
		104, -118, -44, -107, -53, 41, 119, -12, -86, 72, 22, 
		-23, -73, 85, 11, -120, -42, 52, 106, 43, 117, -105, -55, 
		74, 20, -10, -88, 116, 42, -56, -106, 21, 75, -87, -9, 
		-74, -24, 10, 84, -41, -119, 107, 53};
	// 单例实现
	private static BulbCmdSend mInstance;

	/**
	 * Creates the single instance lazily on first call. Being synchronized, concurrent first calls
	 * cannot create two instances. The instance holds no per-call state, so callers can share it
	 * freely.
	 */
	public static synchronized BulbCmdSend getInstance() {
		if (mInstance == null) {
			mInstance = new BulbCmdSend();
		}
		return mInstance;
	}
	
	/**
	 * Logs the tag followed by each byte in hex. A null tag is simply skipped. A null cmd throws,
	 * because cmd.length is read.
	 */
	public void printCmdData( String str,byte[] cmd ){
		String printStr="";
		if( str != null)
			printStr += str+":";
		
		for( int i=0;i<cmd.length;i++){
			// Masking stops negative bytes from printing as eight-digit sign-extended hex. Digits
			// are not zero-padded, so 0x0A prints as "a" and 0xF0 prints as "f0".
			int temp = cmd[i]&0xff;
			printStr += Integer.toHexString(temp);
			printStr += " ";
		}
		
		Log.i("sno", printStr);
	}
	
	/**
	 * Convert int to byte array
	 * @param i
	 * @return
	 */
	public static byte[] int2Byte(int i)
	{
		byte[] b = new byte[4];
		
		for(int index = 0; index < 4; index++)
		{
			// Fills the array big-endian, shifting by 24, 16, 8 and then 0 bits. For example,
			// 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
			b[index] = (byte) ((i >> (3 - index) * 8) & 0xFF);
		}
		
		return b;
	}

	/**
	 * 获取设置调节颜色数值命令
	 * 
	 * @param color
	 * @param warmWhite
	 * @param coldWhite
	 * @return
	 */
	public byte[] getRGBCmdArray(int color, byte warmWhite, byte coldWhite) {
		// Data length is CMD_V_LENGTH (5), holding red, green, blue, cold white and warm white, so
		// the frame is 13 bytes.
		int pkgLen = 8 + CMD_V_LENGTH;
		byte[] dataArray = new byte[pkgLen];
		byte CRC = 0;

		// Bytes 0 to 6 form the common header. Byte 6 must equal the number of data bytes, because
		// checkRcvData rejects any frame whose length is not 8 plus that value.
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_V;
		dataArray[5] = (byte) KEY;
		dataArray[6] = CMD_V_LENGTH;

		// 顺序:rgb+cw+ww
		byte r = (byte) (color >> 16);
		// The colour is read as 0xRRGGBB, and any alpha bits above bit 23 are dropped. For
		// example, 0xFF8000 gives r=0xFF, g=0x80, b=0x00.
		byte g = (byte) (color >> 8);
		byte b = (byte) (color >> 0);
		dataArray[7] = (byte) (r & 0xFF);
		dataArray[8] = (byte) (g & 0xFF);
		dataArray[9] = (byte) (b & 0xFF);
		// Cold white goes before warm white in the packet, which is the reverse of the parameter
		// order.
		dataArray[10]=(byte) (coldWhite & 0xFF);
		dataArray[11]=(byte) (warmWhite & 0xFF);

		// Covers every byte except the last slot, which then receives the result. The receiver
		// must run the same fold over the same bytes to match it.
		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;

		return dataArray;
	}
		
	public byte[] getMoreRGBArray(ArrayList<Integer> rgbList){
		// An empty list, or one with more than ten colours, yields null. A null list throws on
		// isEmpty.
		if(  rgbList.isEmpty() || rgbList.size() >10)
			return null;
		
		int listSize = rgbList.size();
		// Three bytes per colour. For example, two colours give a data length of 6 and a 14-byte
		// packet, and ten colours give 30 and 38.
		int pkgDataLen = 3*listSize;
		
		int pkgLen = 8+pkgDataLen;
		byte[] dataArray = new byte[pkgLen];
		byte CRC=0;
		
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_C;
		dataArray[5] = (byte)KEY;
		dataArray[6] = (byte)pkgDataLen;
		
		int index = 7;
        //R G B
		for( int rgb:rgbList ){
			byte r=(byte)(rgb>>16);
			byte g=(byte)(rgb>>8);
			byte b=(byte)(rgb>>0);
			
	   		dataArray[index++] = (byte)(r&0xff);
	   		dataArray[index++] = (byte)(g&0xff);
			dataArray[index++] = (byte)(b&0xff);
		}

		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;
		
		return dataArray;
	}

	/**
	 * 灯泡复位命令
	 * 
	 * @return
	 */
	public byte[] getDefaultCmdArray() {
		// CMD_D_LENGTH is 0, so the frame is just the header and checksum, 8 bytes in total.
		int pkgLen = 8 + CMD_D_LENGTH;
		byte[] dataArray = new byte[pkgLen];
		byte CRC = 0;

		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_D;
		dataArray[5] = (byte) KEY;
		dataArray[6] = CMD_D_LENGTH;

		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;
		printCmdData("getDefaultCmdArray",dataArray);
		
		return dataArray;
	}

	/**
	 * 设置灯泡命名
	 * 
	 * @param name
	 * @return
	 */
	public byte[] getNameCmdArray(byte[] name) {
		// An empty name returns null after logging. A null array throws when its length is read.
		if (name.length <= 0)
		{
			Log.e("sno", "sendName error =null");
			return null;
		}
		int pkgLen = 8 + name.length;
		byte[] dataArray = new byte[pkgLen];
		byte CRC = 0;

		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_N;
		dataArray[5] = (byte) KEY;
		// The length is stored in a single byte, and the name bytes are copied unchanged from
		// index 7 onward.
		dataArray[6] = (byte)name.length;
		for (int i = 0; i < name.length; i++) {
			dataArray[i + 7] = name[i];
		}
		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;

		return dataArray;

	}
	
	public byte[] getTiaoBianArray(boolean isOpen,byte timeSecond){
		// Two data bytes: an on/off flag, then the time argument.
		int pkgLen = 8+2;
		byte[] dataArray = new byte[pkgLen];
		byte CRC=0;
		
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_F;
		dataArray[5] = (byte)KEY;
		dataArray[6] = (byte)2;
		// The flag is 0xFF for true and 0x00 for false. The same convention is used by the other
		// on/off builders.
		dataArray[7] = (byte)(isOpen?0xff:0x00);
		dataArray[8] = timeSecond;

		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;		
		
		printCmdData("getScheduleTimeArray",dataArray);
		
		return dataArray;
	}

	public byte[] getJianBianArray(boolean isOpen,byte timeSecond){
		int pkgLen = 8+2;
		byte[] dataArray = new byte[pkgLen];
		byte CRC=0;
		
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_S;
		dataArray[5] = (byte)KEY;
		dataArray[6] = (byte)2;
		dataArray[7] = (byte)(isOpen?0xff:0x00);
		dataArray[8] = timeSecond;

		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;		
		
		return dataArray;
	}
	
	public byte[] getHuXiArray(boolean isOpen,byte timeSecond){
		int pkgLen = 8+2;
		byte[] dataArray = new byte[pkgLen];
		byte CRC=0;
		
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_B;
		dataArray[5] = (byte)KEY;
		dataArray[6] = (byte)2;
		dataArray[7] = (byte)(isOpen?0xff:0x00);
		dataArray[8] = timeSecond;

		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;		
		
		return dataArray;
	}
	
	public byte[] getCurrentTimeArray(){
		// Six data bytes from the device's current local time: year, month, day, hour, minute and
		// second.
		int pkgLen = 8+6;
		byte[] dataArray = new byte[pkgLen];
		byte CRC=0;
		
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_T;
		dataArray[5] = (byte)KEY;
		dataArray[6] = (byte)6;

		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		// The year is sent as its offset from 2000, truncated to one byte.
		int year=calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January (0) is sent as 1.
		int month=calendar.get(Calendar.MONTH)+1;
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		int second=calendar.get(Calendar.SECOND);
		
		//yy mm dd hh mm ss,yy=year-2000
		dataArray[7] =(byte)( year-2000);
		dataArray[8] = (byte)month;
		dataArray[9] = (byte)day;
		dataArray[10] = (byte)h;
		dataArray[11] = (byte)m;
		dataArray[12] = (byte)second;
		
		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;		
		
		return dataArray;
	}
	
	/**
	 * 开灯关灯
	 * @param isOpen
	 * @return
	 */
	public byte[] getOpenLightArray(boolean isOpen){
		int pkgLen = 8+1;
		byte[] dataArray = new byte[pkgLen];
		byte CRC=0;
		
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_O;
		dataArray[5] = (byte)KEY;
		dataArray[6] = (byte)1;
		// One data byte, 0xFF to turn the light on or 0x00 to turn it off, giving a 9-byte packet.
		dataArray[7] = (byte)(isOpen?0xff:0x00);
		
		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;		
		
		return dataArray;
	}
	
	
	/**
	 * 设置时间开启灯泡命令
	 * @param dateInfo
	 * @return
	 */
	public byte[] getScheduleTimeOpen( byte[] dateInfo){
		// Accepts only a non-null array of exactly 10 bytes, copied verbatim as the data area.
		// Anything else logs and returns null.
		if( dateInfo != null && dateInfo.length == 10){
			int pkgLen = 8+10;
			byte[] dataArray = new byte[pkgLen];
			byte CRC=0;
			
			dataArray[0] = CMDHEAD1;
			dataArray[1] = CMDHEAD2;
			dataArray[2] = CMDVERSION;
			dataArray[3] = 1;
			dataArray[4] = CMD_WORD_H;
			dataArray[5] = (byte)KEY;
			dataArray[6] = (byte)10;
			for( int i=0;i<dateInfo.length;i++){
				dataArray[i+7] = dateInfo[i];
			}
			
			for (int i = 0; i < pkgLen - 1; i++) {
				CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
			}
			dataArray[pkgLen - 1] = CRC;
			
			return dataArray;
		}
		
		Log.e("sno","getScheduleTimeOpen timeData error!");
		return null;
	}
	
	/**
	 * 设置时间关闭命令
	 * @param dateInfo
	 * @return
	 */
	public byte[] getScheduleTimeClose( byte[] dateInfo){
		// Same 10-byte requirement and layout as getScheduleTimeOpen; only the command word in
		// byte 4 differs.
		if( dateInfo != null && dateInfo.length == 10){
			int pkgLen = 8+10;
			byte[] dataArray = new byte[pkgLen];
			byte CRC=0;
			
			dataArray[0] = CMDHEAD1;
			dataArray[1] = CMDHEAD2;
			dataArray[2] = CMDVERSION;
			dataArray[3] = 1;
			dataArray[4] = CMD_WORD_I;
			dataArray[5] = (byte)KEY;
			dataArray[6] = (byte)10;
			for( int i=0;i<dateInfo.length;i++){
				dataArray[i+7] = dateInfo[i];
			}
			
			for (int i = 0; i < pkgLen - 1; i++) {
				CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
			}
			dataArray[pkgLen - 1] = CRC;
			
			return dataArray;
		}
		Log.e("sno","getScheduleTimeClose timeData error!");
		return null;
	}
	
	
	/**
	 * 设置倒计时开灯命令
	 * 
	 * @param isOpen
	 * @param hour
	 * @param minute
	 * @return
	 */
	public byte[] getScheduleDelayOpen(boolean isOpen,byte hour, byte minute) {
		// Three data bytes: the flag, then hour, then minute, each taken as a raw byte.
		int pkgLen= 8+3;
		byte[] dataArray = new byte[pkgLen];
		byte CRC=0;
		
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_J;
		dataArray[5] = (byte)KEY;
		dataArray[6] = (byte)3;
		dataArray[7] = (byte)(isOpen?0xff:0x00);
		dataArray[8] = hour;
		dataArray[9] = minute;
		
		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;
		
		return dataArray;
	}
	
	
	/**
	 * 设置定时关灯命令
	 * @param isClose
	 * @param hour
	 * @param minute
	 * @return
	 */
	public byte[] getScheduleDelayClose(boolean isClose,byte hour,byte minute){
		// Same layout as getScheduleDelayOpen, with a different command word.
		int pkgLen= 8+3;
		byte[] dataArray = new byte[pkgLen];
		byte CRC=0;
		
		dataArray[0] = CMDHEAD1;
		dataArray[1] = CMDHEAD2;
		dataArray[2] = CMDVERSION;
		dataArray[3] = 1;
		dataArray[4] = CMD_WORD_K;
		dataArray[5] = (byte)KEY;
		dataArray[6] = (byte)3;
		dataArray[7] = (byte)(isClose?0xff:0x00);
		dataArray[8] = hour;
		dataArray[9] = minute;
		
		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ dataArray[i])];
		}
		dataArray[pkgLen - 1] = CRC;
		
		return dataArray;
	}
	
	/**
	 * 加密数据区
	 * @param cmd
	 */
	public void EncryptCode( byte[] cmd ){
		// XORs each data byte, in place, with byte 5 and with CRC_TABLE indexed by the data
		// length. The checksum byte is not touched. If byte 6 is zero or negative, the loop does
		// nothing. The array must hold at least 7 + length bytes.
		byte randomNum = cmd[5];
		int dataLen = cmd[6];
		for( int i=0;i<dataLen;i++){
			cmd[i+1+6] ^= randomNum;
			cmd[i+1+6] ^= CRC_TABLE[dataLen];
		}
	}
	/**
	 * Performs exactly the same XORs as EncryptCode. XOR undoes itself, so applying it to an
	 * encrypted frame with the same bytes 5 and 6 restores the data.
	 */
	public void DecryptCode( byte[] cmd ){
		byte randomNum=cmd[5];
		int dataLen = cmd[6];
		for( int i=0;i<dataLen;i++){
			cmd[i+1+6] ^= randomNum;
			cmd[i+1+6] ^= CRC_TABLE[dataLen];
		}
	}
	/**
	 * 获取随机数
	 * @return
	 */
	public byte getRandom(){
		 Random random=new Random(); 
		int max  = 0xff;
		int min=1;
		// nextInt(255) returns 0 to 254; the % 255 leaves that unchanged, and +1 gives 1 to 255.
		// The result is therefore never 0, and values of 128 or more become negative when cast to
		// byte.
		int temp=(random.nextInt(max)%(max)+min);
		return (byte)temp;
	}
	
	/**
	 * 校验接收的命令数据
	 * @param recvData
	 * @return
	 */
	public boolean checkRcvData( byte[] recvData ){
		//包长度
		int pkgLen = recvData.length;
		byte CRC=0;
		
		// Frames shorter than 7 bytes are rejected before byte 6 is read. A null array throws on
		// recvData.length.
		if( pkgLen < 7){
			Log.e("sno","checkRcvData: pkglen<7,error!");
			return false;
		}
		
		// Byte 6 is read signed. For example, a 9-byte frame passes only if byte 6 is 1.
		if( pkgLen != 8+recvData[6]){
			Log.e("sno","checkRcvData: pkglen!=datalen+protocollen,error!");
			return false;
		}
		
		// Recomputes the checksum over everything but the last byte, using the same fold as the
		// builders, and compares it with the last byte.
		for (int i = 0; i < pkgLen - 1; i++) {
			CRC = CRC_TABLE[0xff & (byte) (CRC ^ recvData[i])];
		}
		
		if( CRC == recvData[pkgLen-1]){
			return true;
		}else{
			Log.e("sno","checkRcvData: crc check sum rror!");
			return false;
		}
		 
	}
	
}
