package com.lantavan.jingyangmicrocomputer.ui.devices.common;

/**
 * Every frame is 10 bytes, starting with 0xFE and ending with 0xFF; byte 8 is always 0 here.
 */
public class Command {
//	命令格式（10字节）：
//	0xFE	功能码	声音样式(0=无,1=有声)	模式	强度	开始或暂停	分钟	秒钟	校验位	0xFF
	

	public static final int MODE_JIANFEI=9;//减肥
	public static final int GET_STATUS=0x06;
	public static final int WRITE_CONFIG = 0x04;
	public static final int RETURN=0x05;
	public static final int MODE_AUTO=0;//自动
	public static final int MODE_ZHENJIU = 1;//针灸
	public static final int MODE_CHUIDA=2;//锤打
	public static final int MODE_ANMO=3;//按摩
	public static final int MODE_ROUNIE=4;//肉捏
	public static final int MODE_JING=5;//镜(经)
	public static final int MODE_JIAN = 6;//肩
	public static final int MODE_YAO = 7;//腰
	public static final int MODE_GUANJIE = 8;//关节
	
	/**
	 * 产生命令
	 * @param func 功能码
	 * @param mode 模式
	 * @param k 强度
	 * @param t 时间
	 * @return 完整命令的数组
	 */
	public static byte[] genCmd(int func,int mode,int k,int t){
		if(func==WRITE_CONFIG){
			byte[] buff = new byte[10];
			buff[0] = (byte) 0xFE;
			buff[1] = (byte)func;//固定位
			// This overload reads the shared BluetoothUtil.isSound; the overload below takes the
			// sound flag as a parameter.
			buff[2] = (byte) (BluetoothUtil.isSound?0x01:0x00);
			buff[3] = (byte)mode;
			buff[4] = (byte)k;
			buff[5]=(byte) 0x10;
			// t is in seconds, e.g. 330 gives minute byte 5 and second byte 30. Minute counts
			// above 127 turn negative in the byte cast.
			buff[6]=(byte) (t/60);//求分钟
			buff[7]=(byte) (t%60);//求秒
			buff[8]=(byte)0x00;//校验值
			buff[9]=(byte) 0xFF;
			return buff;
		}else if(func==GET_STATUS){
			byte[] buff=new byte[10];
			buff[0] = (byte) 0xFE;
			buff[1] = (byte)func;//固定位
			buff[2] = (byte) (BluetoothUtil.isSound?0x01:0x00);
			buff[3]=0x00;
			buff[4]=0x00;
			buff[5]=0x00;
			buff[6]=0x00;
			buff[7]=0x00;
			buff[8]=0x00;
			buff[9] = (byte) 0xFF;
			return buff;
		}else if(func==RETURN){
			byte[] buff = new byte[10];
			buff[0] = (byte) 0xFE;
			buff[1] = (byte)func;//固定位
			buff[2] = (byte) (BluetoothUtil.isSound?0x01:0x00);
			buff[3] = (byte)mode;
			buff[4] = (byte)k;
			buff[5]=(byte) 0x00;
			buff[6]=(byte) (t/60);//求分钟
			buff[7]=(byte) (t%60);//求秒
			buff[8]=(byte)0x00;//校验值
			buff[9]=(byte) 0xFF;
			return buff;
		}
		// An unknown function code returns null, not a frame.
		return null;		
	}
	
	/**
	 * 产生命令
	 * @param func 功能码
	 * @param mode 模式
	 * @param k 强度
	 * @param t 时间
	 * @param isSound 有声或无声
	 * @return 完整命令的数组
	 */
	public static byte[] genCmd(int func,int mode,int k,int t,boolean isSound){
		if(func==WRITE_CONFIG){
			byte[] buff = new byte[10];
			buff[0] = (byte) 0xFE;
			buff[1] = (byte)func;//固定位
			buff[2] = (byte) (isSound?0x01:0x00);
			buff[3] = (byte)mode;
			buff[4] = (byte)k;
			buff[5]=(byte) 0x10;
			buff[6]=(byte) (t/60);//求分钟
			buff[7]=(byte) (t%60);//求秒
			buff[8]=(byte)0x00;//校验值
			buff[9]=(byte) 0xFF;
			return buff;
		}else if(func==GET_STATUS){
			byte[] buff=new byte[10];
			buff[0] = (byte) 0xFE;
			buff[1] = (byte)func;//固定位
			buff[2] = (byte) (isSound?0x01:0x00);
			buff[3]=0x00;
			buff[4]=0x00;
			buff[5]=0x00;
			buff[6]=0x00;
			buff[7]=0x00;
			buff[8]=0x00;
			buff[9] = (byte) 0xFF;
			return buff;
		}else if(func==RETURN){
			byte[] buff = new byte[10];
			buff[0] = (byte) 0xFE;
			buff[1] = (byte)func;//固定位
			buff[2] = (byte) (isSound?0x01:0x00);
			buff[3] = (byte)mode;
			buff[4] = (byte)k;
			buff[5]=(byte) 0x00;
			buff[6]=(byte) (t/60);//求分钟
			buff[7]=(byte) (t%60);//求秒
			buff[8]=(byte)0x00;//校验值
			buff[9]=(byte) 0xFF;
			return buff;
		}
		return null;		
	}
	
	/**
	 * 进行命令校验
	 * @param buf 接收到的数组
	 * @return 是否验证成功
	 */
	public static boolean readCmd(byte[] buf){
		// buf must hold at least 10 bytes; a shorter array throws ArrayIndexOutOfBoundsException.
		if(buf[0]!=(byte)0xFE||buf[9]!=(byte)0xFF) return false;
		if(buf[1]!=RETURN) return false;
		// Bytes are signed, so the >= 0 checks also reject 0x80..0xFF. Ranges: minutes 0–30,
		// seconds 0–59, strength 0–36, mode 0–9 (MODE_JIANFEI is the highest).
		if(buf[6]>=0&&buf[6]<=30&&//分钟
		   buf[7]>=0&&buf[7]<=59&&//秒
		   buf[4]>=0&&buf[4]<=36&&//强度
		   buf[3]>=0&&buf[3]<=9) {
			// A valid reply also marks the link as connected.
			BluetoothUtil.isConnected=true;	
			return true;
		}
		return false;
	}
}
