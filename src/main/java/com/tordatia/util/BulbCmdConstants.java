/*
 * Holds byte values for bulb command frames: the two header bytes 0x7F and 0x5A, a version byte,
 * one-letter command codes and data-area lengths; nothing here builds or parses a frame.
 */
package com.tordatia.util;

public class BulbCmdConstants 
{
	public static final byte CMDHEAD1 = (byte)0x7F;
	public static final byte CMDHEAD2 = (byte)0x5A;
	public static final byte CMDVERSION = (byte)0x01;
	public static final int KEY = 0;
	
	/**
	 * 灯泡控制码
	 */
	public static final byte CMD_WORD_B = (byte)0x42;
	/**
	 * Each letter code equals the ASCII code of its letter, so CMD_WORD_F 0x46 is 'F' and
	 * CMD_WORD_B above, 0x42, is 'B'.
	 */
	public static final byte CMD_WORD_F = (byte)0x46;
	public static final byte CMD_WORD_N = (byte)0x4E;
	public static final byte CMD_WORD_O = (byte)0x4F;
	public static final byte CMD_WORD_S = (byte)0x53;
	public static final byte CMD_WORD_K = (byte)0x4B;
	public static final byte CMD_WORD_V = (byte)0x56;
	public static final byte CMD_WORD_C = (byte)0x43;
	public static final byte CMD_WORD_RET_01 = (byte)0x01;
	public static final byte CMD_WORD_RET_G = (byte)0x47;
	public static final byte CMD_WORD_RET_U = (byte)0x55;
	public static final byte CMD_WORD_RET_E = (byte)0x45;
	public static final byte CMD_WORD_I = (byte)0x49;
	
	public static final byte CMD_WORD_H = (byte)0x48;
	public static final byte CMD_WORD_D = (byte)0x44;
	public static final byte CMD_WORD_J = (byte)0x4A;
	public static final byte CMD_WORD_T = (byte)0x54;
	
	
	
	public static final byte CMD_APP_BYTE = (byte)0x01;
	/**
	 * Written in hex: 0x0C is 12 bytes, unlike the decimal lengths below.
	 */
	public static final int CMD_N_LENGTH = 0x0C;//数据区长度
	public static final int CMD_V_LENGTH = 5;//数据区长度
	public static final int CMD_S_LENGTH = 0;//state长度
	public static final int CMD_P_LENGTH = 6;//数据区pwd长度
	public static final int CMD_D_LENGTH = 0;//数据区数据长度
	
}
