/*
 * Wraps a serializable object in encrypted form. The constructor serializes the object with Java
 * object serialization and encrypts the bytes with a cipher the caller supplies. It keeps the
 * ciphertext together with the cipher's transformation name and encoded parameters. The getObject
 * methods reverse this: they decrypt either with a cipher the caller has set up or with one
 * rebuilt from the stored name, parameters and a key, then deserialize the plaintext. The four
 * fields are the only state and are written out when a sealed instance is itself serialized.
 */
package com.lordara.cryptox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;

public class SealedObject implements Serializable{

	private static final long serialVersionUID = 7752987314528078777L;

	/**
	 * Ciphertext of the serialized object; every getObject method decrypts exactly these bytes.
	 */
	private byte[]	encryptedObject;	//encrypted serializable object
	private String	encryptAlgorithm;	//encrypt algorithm
	/**
	 * Encoded AlgorithmParameters of the sealing cipher, with paramsAlgorithm naming the type
	 * needed to decode them; both stay null when the cipher reported no parameters.
	 */
	private byte[]	params;				//encode algorithm parameter
	private String paramsAlgorithm;

	/**
	 * The cipher must already be initialized for encryption. Padding failures become
	 * IllegalArgumentException, and block size failures become the package's own
	 * IllegalBlockSizeException.
	 */
	public SealedObject(Serializable object, Cipher cipher)
			throws IllegalBlockSizeException, IOException {

		ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
		ObjectOutputStream outObjStream = new ObjectOutputStream(outByteStream);

		outObjStream.writeObject(object);
		// Closing before toByteArray flushes the stream's buffered block data; reading the array
		// first could yield an incomplete serialization.
		outObjStream.close();

		try {
			encryptedObject = cipher.doFinal( outByteStream.toByteArray() );
		}catch (javax.crypto.BadPaddingException e) {
			throw new IllegalArgumentException("cipher object is not properly initialized");
		}catch (javax.crypto.IllegalBlockSizeException e) {
			throw new IllegalBlockSizeException("cipher object is not properly initialized");
		}

		// The stored transformation string, for example AES/CBC/PKCS5Padding, is passed back to
		// Cipher.getInstance when unsealing with a key. The parameters carry values such as a CBC
		// IV that decryption needs.
		encryptAlgorithm = cipher.getAlgorithm();
		AlgorithmParameters parameters = cipher.getParameters();
		if(parameters != null){
			paramsAlgorithm = parameters.getAlgorithm();
			params = parameters.getEncoded();
		}
	}

	public final String getAlgorithm(){
		return encryptAlgorithm;
	}

	/**
	 * The cipher must be initialized for decryption with the sealing key and parameters. A
	 * BadPaddingException from doFinal reaches the caller unchanged. OptionalDataException, raised
	 * when the plaintext starts with primitive data instead of an object, becomes a plain
	 * IOException.
	 */
	public final Object getObject(Cipher cipher) throws IllegalBlockSizeException, IOException,
	ClassNotFoundException, javax.crypto.BadPaddingException{
		byte[] encryptedData = null;
		ObjectInputStream objectInputStream = null;
		try{
			encryptedData = cipher.doFinal(encryptedObject);

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(encryptedData);
			objectInputStream = new ObjectInputStream(byteArrayInputStream);

			return objectInputStream.readObject();
		}catch(java.io.OptionalDataException optionalDataException){
			throw new IOException("this data is not Object but primitive data");
		}catch(javax.crypto.IllegalBlockSizeException e) {
			throw new IllegalBlockSizeException();
		}
	}

	/**
	 * Builds the cipher from the stored names and any parameters recorded at sealing. A padding
	 * failure, such as one from a wrong key, surfaces as IOException.
	 */
	public final Object getObject(Key key) throws IOException, ClassNotFoundException, InvalidKeyException,
	NoSuchAlgorithmException{
		AlgorithmParameters algorithmParameters = null;
		// Parameters are rebuilt only when sealing recorded them, so a cipher that reported none
		// is initialized here with null parameters.
		if(paramsAlgorithm != null){
			algorithmParameters = AlgorithmParameters.getInstance(paramsAlgorithm);
			algorithmParameters.init(params);
		}
		Cipher cipher = null;
		try{
			cipher = Cipher.getInstance(encryptAlgorithm);
		}catch(javax.crypto.NoSuchPaddingException e){
			throw new IOException("not given form.");
		}

		try {
			cipher.init(Cipher.DECRYPT_MODE, key, algorithmParameters);
		} catch (java.security.InvalidAlgorithmParameterException e) {
			throw new IOException("invalid algorithm parameter exception" + e.toString());
		}

		byte[] encryptedData = null;
		try{
			// Padding and block size failures are reported as IOException, the same type used for
			// an unknown padding scheme or rejected parameters.
			encryptedData = cipher.doFinal(encryptedObject);
		}catch(javax.crypto.BadPaddingException e){
			throw new IOException("not given form.");
		}catch(javax.crypto.IllegalBlockSizeException e) {
			throw new IOException("Illegal block size exception" + e.toString());
		}

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(encryptedData);
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
		try{
			return objectInputStream.readObject();
		}catch(java.io.OptionalDataException optionalDataException){
			throw new IOException("this data is not Object but primitive data");
		}
	}

	/**
	 * Same steps as getObject(Key), but both the AlgorithmParameters and the Cipher come from the
	 * named provider, which must be installed or NoSuchProviderException follows.
	 */
	public final Object getObject(Key key, String providerName) throws IOException, ClassNotFoundException,
	InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException{
		AlgorithmParameters algorithmParameters = null;
		if(paramsAlgorithm != null){
			algorithmParameters = AlgorithmParameters.getInstance(paramsAlgorithm, providerName);
			algorithmParameters.init(params);
		}
		Cipher cipher = null;
		try{
			cipher = Cipher.getInstance(encryptAlgorithm, providerName);
		}catch(javax.crypto.NoSuchPaddingException e){
			throw new IOException("not given form.");
		}

		try {
			cipher.init(Cipher.DECRYPT_MODE, key, algorithmParameters);
		} catch (java.security.InvalidAlgorithmParameterException e) {
			throw new IOException("invalid algorithm parameter exception" + e.toString());
		}

		byte[] encryptedData = null;
		try{
			encryptedData = cipher.doFinal(encryptedObject);
		}catch(javax.crypto.BadPaddingException e){
			throw new IOException("not given form.");
		}catch(javax.crypto.IllegalBlockSizeException e) {
			throw new IOException("Illegal block size exception" + e.toString());
		}

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(encryptedData);
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
		try{
			return objectInputStream.readObject();
		}catch(java.io.OptionalDataException optionalDataException){
			throw new IOException("this data is not Object but primitive data");
		}
	}

}
