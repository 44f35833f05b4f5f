/*
 * Computes a block-cipher chaining MAC: each full block of input is XORed with the previous cipher
 * output and encrypted. The last output, cut to macLength bytes, is the tag. Partial input waits
 * in buffer, with pos counting its bytes, and out carries the chaining value between blocks.
 */
package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.MacSpi;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.MacParameterSpec;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

public class MAC extends MacSpi{
	private Cipher cipher;
	private byte[] out;
	private byte[] buffer;
	private int blocksize;
	private int macLength;
	private int pos;
	private String algorithm;
	private Key key;
	private byte[] temp = new byte[1];
	public MAC(String algo, int blksize) {
		this(algo, blksize, blksize);
	}
	public MAC(String algo, int blksize, int maclen) {
		try{
			this.algorithm = algo;
			cipher = (Cipher)Cipher.getInstance(algorithm,LordaraProvider.NAME);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		blocksize = blksize;
		// The tag cannot exceed one block, so a larger maclen falls back to blksize.
		macLength = (maclen <= blksize) ? maclen : blocksize;
	}
	private byte[] inputXor(byte[] input){
		byte[] result = new byte[blocksize];
		for(int i=0; i<blocksize; i++)
			result[i] = (byte)(input[i] ^ out[i]);
		return result;
	}
	private void setKey(Key k){
		try{
			cipher.init(Cipher.ENCRYPT_MODE, k);
		}catch(Exception e){
			throw new IllegalArgumentException(e);
		}
	}
	protected byte[] _engineDoFinal(){
		// Zero padding always runs. With a 16-byte block and 5 pending bytes it adds 11 zeros;
		// with 0 pending bytes, as after an exact block, it adds a whole zero block.
		int padSize = blocksize - pos;
		byte[] pad = new byte[padSize];
		engineUpdate(pad, 0, padSize);
		byte[] output = new byte[macLength];
		System.arraycopy(out, 0, output, 0, macLength);
		return output;
	}
	protected int _engineGetMacLength(){
		return macLength;
	}
	/**
	 * A MacParameterSpec length is taken only if it lies between 1 and blocksize; otherwise the
	 * earlier macLength stays.
	 */
	protected void _engineInit(Key key,AlgorithmParameterSpec params){
		if(params instanceof MacParameterSpec){
			int mLen = ((MacParameterSpec)params).getMacLength();
			if(mLen > 0 && mLen <= blocksize)
				macLength = mLen;
		}
		this.key = key;
		setKey(key);
		buffer = new byte[blocksize];
		// Because out starts as zeros, the first block is encrypted unchanged, since XOR with
		// zeros leaves it as is.
		out = new byte[blocksize];
	}
	protected void _engineReset(){
		try{
			// A fresh cipher instance, keyed again with the stored key, restarts the chain.
			cipher = (Cipher)Cipher.getInstance(algorithm,LordaraProvider.NAME);
		}catch(Exception ex){}
		if(key != null)
			setKey(key);
		buffer = new byte[blocksize];
		out = new byte[blocksize];
		pos = 0;
	}
	protected void _engineUpdate(byte input){
		temp[0] = input;
		engineUpdate(temp,0,1);
	}
	protected void _engineUpdate(byte[] input,int offset,int len){
		// Example with an 8-byte block, pos 3 and len 10: 5 bytes complete the block, which is
		// encrypted, and remain is 5. The call at offset+5 then buffers those 5 bytes, leaving pos
		// at 5.
		if(len + pos < blocksize){
			System.arraycopy(input, offset, buffer, pos, len);
			pos += len;
		}else{
			System.arraycopy(input, offset, buffer, pos, blocksize-pos);
			byte[] text = inputXor(buffer);
			out = cipher.update(text, 0, blocksize);
			int remain = len - (blocksize-pos);
			pos = 0;
			// continue after the bytes consumed to fill this block
			if(remain > 0)
				engineUpdate(input, offset+(len-remain), remain);
		}
	}
}
