/*
 * Shared protocol constants, statically imported by BulbCmdSend. The two header bytes and the
 * version open every frame it builds. The command words go into byte 4 of each frame, and KEY
 * fills byte 5. Some length constants give the data-length byte: CMD_V_LENGTH sizes the colour
 * packet and CMD_D_LENGTH the empty reset packet.
 */
package com.tordatia.util;

public class CmdConstants {
	public static final byte CMDHEAD1 =0x7F;
	public static final byte CMDHEAD2=0x5A;
	public static final byte CMDVERSION=0x01;
	
	public static final int CMD_S_LENGTH=0;                         // 当前数据单元长度
	public static final int CMD_V_LENGTH=5;
	public static final int CMD_N_LENGTH=12;
	public static final int CMD_P_LENGTH=6;
	public static final int CMD_D_LENGTH=0;
	
	//Command Byte
	public static final byte CMD_APP_BYTE=0x02;
	
	/**
	 * Each builder in BulbCmdSend writes exactly one of these into byte 4, which is what
	 * distinguishes one command from another.
	 */
	public static final byte CMD_WORD_C=0x43;
	public static final byte CMD_WORD_P=0x50;
	public static final byte CMD_WORD_V=0x56;
	public static final byte CMD_WORD_J=0x4A;
	public static final byte CMD_WORD_K=0x4B;
	public static final byte CMD_WORD_H=0x48;
	public static final byte CMD_WORD_I=0x49;
	public static final byte CMD_WORD_T=0x54;
	public static final byte CMD_WORD_O=0x4F;
	public static final byte CMD_WORD_D=0x44;
	public static final byte CMD_WORD_N=0x4E;
	public static final byte CMD_WORD_S=0x53;
	public static final byte CMD_WORD_B=0x42;
	public static final byte CMD_WORD_F=0x46;
	public static final byte CMD_WORD_W=0x57;
	

	//Return Byte 
	public static final byte CMD_WORD_RET_U=0x55;
	public static final byte CMD_WORD_RET_01=0x01;
	public static final byte CMD_WORD_RET_E=0x45;
	public static final byte CMD_WORD_RET_G=0x47;
	
	/** 通用校验码 **/   
	public static final int KEY = 0x00;                   // 执行对数据的异或

}
