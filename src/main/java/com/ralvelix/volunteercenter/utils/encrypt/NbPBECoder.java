/*
 * Encrypts and decrypts strings with password-based PBEWITHMD5andDES and turns the cipher bytes
 * into hex text through RSACoder; it also provides an MD5 hex digest helper. All cipher calls
 * share the static SALT and the fixed iteration count, so a ciphertext only decrypts with the same
 * password, salt and count. The random-password pair depends on createRandomPass having run first,
 * because it stores the password in a static field that both methods read. Failures are logged and
 * returned as empty strings rather than thrown.
 */
package com.ralvelix.volunteercenter.utils.encrypt;

import android.text.TextUtils;

import com.ralvelix.volunteercenter.utils.MathUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * PBE 安全编码器<br/>
 * 
 * 算法名称：PBEWITHMD5andDES<br/>
 * 算法描述：以口令和盐作为混淆输入，按照该描述的算法要求对口令和数据进行加密转换，得到最终的加密数据<br/>
 * 执行步骤：</br/> 
 * 执行步骤一：初始化盐（长度必须为8字节；可以从外部传入，也可以使用默认值），以包内私有方式初始化；</br/> 
 * 执行步骤二：初始化口令，使用者可使用默认口令（不推荐），也可以创建一个口令； </br/>
 * 执行步骤三：使用者将需要加密的数据传入包内加密方法（encrypt），获取加密数据；</br/> 
 * 执行步骤四：使用者将加密数据传入包内解密方法（decrypt）解密；
 */
public class NbPBECoder {

	/**
	 * 加密算法名
	 */
	private static final String ALGORITHM = "PBEWITHMD5andDES";

	/**
	 * 盐初始化
	 */
	private static final String DEFAULTSALT="NB201410";
	/**
	 * Non-final and shared by every call; reassigning it makes all earlier ciphertext
	 * undecryptable.
	 */
	private static byte[] SALT=DEFAULTSALT.getBytes();
	
	/** 迭代次数 */
	private static final int ITERATIONSNUM = 50;
	
	/**
	 * Stays null until createRandomPass runs; with null, toKey throws NullPointerException, which
	 * the callers catch, so encryption and decryption return "". Each createRandomPass call
	 * replaces this value for every caller and strands text encrypted under the previous one.
	 */
	private static String randomPass = null;
	
	/**
	 * 使用随机口令加密字符串
	 */
	public static String pbeRandomEncrypt(String dataStr){
		String encryStr="";
		if(TextUtils.isEmpty(dataStr)){
			return encryStr;
		}
		// Input is trimmed before encryption, so " ab " decrypts as "ab". getBytes uses the
		// platform default charset, which new String matches on decryption.
		byte [] byData=dataStr.trim().getBytes();
		byte [] result=null;
		try {
			result=encrypt(randomPass, byData, SALT);
		} catch (Exception e) {
			LogUtils.e(e);
		}
		// result stays null when encrypt threw, so "" signals any failure.
		if(result==null){
			return "";
		}
		encryStr=RSACoder.byte2hexStr(result);
		return encryStr;
	}
	
	/**
	 * 使用随机口令解密字符串
	 */
	public static String pbeRandomDecrypt(String encryStr){
		String dataStr="";
		
		if(TextUtils.isEmpty(encryStr)){
			return dataStr;
		}
		byte[] byData=RSACoder.hexStr2byte(encryStr);
		
		try {
			byte [] result=decrypt(randomPass, byData, SALT);
			// A wrong password usually throws during doFinal and gives ""; it can also produce
			// unreadable text instead of an exception.
			dataStr=new String(result);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
			return dataStr;
		}
		return dataStr;
	}
	
	/**
	 * 加密一个字符串
	 */
	public static String encryptStringData(String password,String dataStr){
		String enecryStr="";
		if(TextUtils.isEmpty(dataStr)){
			return enecryStr;
		}
		
		byte [] encryResult=null;
		byte [] byData;
		try {
			byData=dataStr.trim().getBytes();
			encryResult=encrypt(password, byData, SALT);
			enecryStr=RSACoder.byte2hexStr(encryResult);
			return enecryStr;
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		return enecryStr;
	}
	
	/**
	 * 加密字符串
	 */
	public static String encryptStringData(String dataStr) {
		// The one-argument form uses the DEFAULTSALT string as the password, so its output
		// decrypts only through decryptStringData(String) or the two-argument form given the same
		// string.
		return encryptStringData(DEFAULTSALT, dataStr); 
	}
	
	/**
	 * 解密字符串
	 */
	public static String decryptStringData(String password,String dataStr){
		byte [] byData;
		String deCryStr="";
		if(TextUtils.isEmpty(dataStr)){
			return deCryStr;
		}
		try {
			byData=RSACoder.hexStr2byte(dataStr);
			byte [] result=decrypt(password, byData, SALT);
			deCryStr=new String(result);
			
			return deCryStr;
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		
		return deCryStr;
	}
	
	/**
	 * 解密字符串
	 */
	public static String decryptStringData(String data) {
		return decryptStringData(DEFAULTSALT, data); 
	}
	
	/**
	 * MD5加密
	 */
	public static String getMD5Str(String dataStr){
		// dataStr must be non-null: getBytes on null throws NullPointerException, which is not
		// caught here.
		MessageDigest messageDigest=null;

		try {
			messageDigest=MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(dataStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(e);
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(e);
		}
		
		byte[] byteArray=messageDigest.digest();
		int len=byteArray.length;
		StringBuffer md5StrBuff=new StringBuffer(len+10);
		
		for(int i=0;i<len;i++){
			// Each byte becomes two lowercase hex digits. Integer.toHexString drops the leading
			// zero, so 0x0A gives "a" and is padded to "0a", which keeps the result at 32
			// characters for the 16-byte MD5 digest.
			if(Integer.toHexString(0xFF&byteArray[i]).length()==1){
				md5StrBuff.append("0").append(Integer.toHexString(0xFF&byteArray[i]));
			}else{
				md5StrBuff.append(Integer.toHexString(0xFF &byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}
	
	/**
	 * 创建一个随机密码，长度为8
	 */
	public static String createRandomPass(){
		// Stores eight characters from MathUtil.getRandomDigitalLetter for pbeRandomEncrypt and
		// pbeRandomDecrypt, and returns them so the caller can keep the password.
		randomPass=MathUtil.getRandomDigitalLetter(8);
		return randomPass;
	}
	
	/**
	 * 解密
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	private static byte[] decrypt(String password, byte[] data, byte[] salt)
			throws Exception {
		Key key = toKey(password);
		// Salt and iteration count must equal those used by encrypt, or doFinal cannot recover the
		// data.
		PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
		// 获取密码器
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// 初始化，设置为解密模式
		cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		// 执行操作
		return cipher.doFinal(data);
	}

	/**
	 * 加密
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	private static byte[] encrypt(String password, byte[] data, byte[] salt)
			throws Exception {
		Key key = toKey(password);
		// 参数规范，盐长度必须为8字节
		PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
		// 获取密码器
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// 初始化，设置为加密模式
		cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
		// 执行操作
		return cipher.doFinal(data);
	}

	/**
	 * 转换密钥
	 * 
	 * @param password
	 * @return
	 * @throws Exception
	 */
	private static Key toKey(String password) throws Exception {

		// PBE密钥
		PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());

		// 密钥工厂
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);

		// 生成密钥
		SecretKey key = keyFactory.generateSecret(keySpec);
		// The key depends on the password characters alone; salt and iteration count reach the
		// cipher through the PBEParameterSpec in encrypt and decrypt.
		return key;
	}
}
