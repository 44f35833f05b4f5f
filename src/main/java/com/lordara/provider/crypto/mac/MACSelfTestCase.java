/*
 * Runs known-answer tests on the provider's HMAC engines and fails loudly when an engine produces
 * a wrong tag. selfTest calls the per-algorithm methods in a fixed order. Each method builds a
 * fresh engine plus a hex-encoded message, expected tag and key, and hands them to testHMAC.
 * testHMAC decodes the hex, initializes the engine with the key, feeds it the whole message,
 * finishes the MAC and compares the result byte for byte with the expected tag. A mismatch or any
 * exception becomes a KSXRuntimeException, and since no test catches it, the first failure stops
 * the tests after it.
 */
package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.SelfTestCase;

import java.util.Arrays;

/**
 * Holds no fields, so each test works only on the engine instance it creates, and the tests share
 * no state.
 */
public class MACSelfTestCase implements SelfTestCase {

	// Known-answer test: the MAC of the message under the key must equal the expected value
	private void testHMAC(HMAC delegationMac, String message, String sign, String key) {
		// Inputs arrive as hex text so that long vectors can be written inline; each pair of hex
		// digits becomes one byte, so a 56-digit tag decodes to 28 bytes.
		byte[] messageByte = Hex.hexToByteArray(message);
		byte[] signByte = Hex.hexToByteArray(sign);
		HMACKey secretKey = new HMACKey(Hex.hexToByteArray(key));
		// Starts as null so the finally block can tell whether doFinal ever produced a tag to
		// wipe.
		byte[] digest = null;
		
		try {
			// The engine is initialized with a null parameter spec, so the key alone configures
			// it; the underscore engine methods are called directly instead of going through a Mac
			// wrapper.
			delegationMac._engineInit(secretKey, null);
			// The whole message goes in as one update from offset 0, so this checks one-shot
			// input, not input split across several updates.
			delegationMac._engineUpdate(messageByte, 0, messageByte.length);

			digest = delegationMac._engineDoFinal();

			// Arrays.equals also compares lengths, so an engine that returns a tag one byte too
			// short or too long fails here even when the shared prefix matches.
			if (Arrays.equals(signByte, digest)) {
				// On a match the method returns normally, and the finally block still wipes the
				// computed tag first.
				return;
			} else {
				throw new KSXRuntimeException("HMAC" + delegationMac.getAlgorithm() + " SelfTest Error");
			}
		} catch (Exception e) {
			// An exception from decoding, init, update or doFinal is rethrown with the algorithm
			// name in the message and the original kept as the cause.
			throw new KSXRuntimeException("HMAC" + delegationMac.getAlgorithm() + " SelfTest Error", e);
		} finally {
			if (digest != null) {
				// The computed tag is overwritten with zeros whether the comparison passed or
				// threw, so it does not stay in memory; the expected tag and the decoded message
				// and key are not wiped.
				Arrays.fill(digest, (byte) 0x00);
			}
		}
	}

	private void testHMACLSH256_224() {
		HMACwithLSH256_224 delegationMac = new HMACwithLSH256_224();
		String message = "619F99FD88B8E59784A2C842C36442D15A112A90F7ECC48516CF91F678CE6B2CD"
				+ "117D176C21C7F7006F54184F0FF0AB215CA408D46325B86C1CBAE6DA78384"
				+ "35B1826FF81F55DD3AF24CEC725B2080C773D992172CEFCB3D88B0519409"
				+ "E1E1B768A81E8B8AAA2880AF707113ED0FCC98DD08C736946D3B33D44521"
				+ "718432A739";
		// 56 hex digits make 28 bytes, or 224 bits, matching the 224-bit output in the engine's
		// name; a tag of any other length can never pass the comparison.
		String sign = "0D0622A3540A452E3DCBDB386A861ADDD02E29315CC80EF9A9C923C5";
		String key = "8ADFE729028DD8A3EC07029DDAE7A81958D6DDB321F45226937B6C12";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACLSH256_256() {
		HMACwithLSH256_256 delegationMac = new HMACwithLSH256_256();
		String message = "8432A7395E518438E86288C7A52977708C1317ADB91D88F263F2D4EE0E53C70F"
				+ "01BC0144FB45490622C624993C3EA68F2176898F70E17C5482C7BDF89CA2EA73"
				+ "69C9155FA74B16FE201E257DDC79A87A957E49C56B1C4C63D9341FD9E8FA33A7"
				+ "A29F0B12CA2D9326CAB2B2FCEDA02239CE7480D711969F285080221758234AB2";
		// 64 hex digits give a 32-byte, 256-bit expected tag.
		String sign = "20B9616C87F97D02C1F145F9AB1C3C38D8ABD502CC7F0195BC98BDAEEE22AD95";
		String key = "09E1E1B768A81E8B8AAA2880AF707113ED0FCC98DD08C736946D3B33D4452171";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACLSH512_224() {
		HMACwithLSH512_224 delegationMac = new HMACwithLSH512_224();
		// Uses the same message and key as the LSH256_224 test but a different expected tag, so
		// neither engine can pass by producing the other's output.
		String message = "619F99FD88B8E59784A2C842C36442D15A112A90F7ECC48516CF91F678CE6B2CD"
				+ "117D176C21C7F7006F54184F0FF0AB215CA408D46325B86C1CBAE6DA78384"
				+ "35B1826FF81F55DD3AF24CEC725B2080C773D992172CEFCB3D88B0519409"
				+ "E1E1B768A81E8B8AAA2880AF707113ED0FCC98DD08C736946D3B33D44521"
				+ "718432A739";
		String sign = "40810D12180417C591DA22B5AD825471EB93E424954273F181013A08";
		String key = "8ADFE729028DD8A3EC07029DDAE7A81958D6DDB321F45226937B6C12";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACLSH512_256() {
		HMACwithLSH512_256 delegationMac = new HMACwithLSH512_256();
		// Likewise reuses the LSH256_256 message and key with its own expected tag, which keeps
		// the two 256-bit LSH variants apart.
		String message = "8432A7395E518438E86288C7A52977708C1317ADB91D88F263F2D4EE0E53C70F"
				+ "01BC0144FB45490622C624993C3EA68F2176898F70E17C5482C7BDF89CA2EA73"
				+ "69C9155FA74B16FE201E257DDC79A87A957E49C56B1C4C63D9341FD9E8FA33A7"
				+ "A29F0B12CA2D9326CAB2B2FCEDA02239CE7480D711969F285080221758234AB2";
		String sign = "5DA0712F896D387FECC1A85C2D935AEE7A22563978751D73FFB54E28699D9787";
		String key = "09E1E1B768A81E8B8AAA2880AF707113ED0FCC98DD08C736946D3B33D4452171";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACLSH512_384() {
		HMACwithLSH512_384 delegationMac = new HMACwithLSH512_384();
		String message = "B9D01033D3CE7DFB8DA90D23CB0ADA3091323007BCDEE6F7F16DEFFAD4442C387A"
				+ "7284CD209037CC1DEB6F8415E619027099F2D70ABEE51B2CCE94B1BC6735CDB0F"
				+ "19FB4C881A4C37DFDA2B33582551BB802EF36E7326BE7ACA31EFA2D2E8FAD459"
				+ "6886F34696DE79527CD3891A6378453B54FAFBB0020655734B45E8F63E2E0";
		// 64 plus 32 hex digits give a 48-byte, 384-bit tag.
		String sign = "DF0A180F7BCA497A5CE06AA63ABD5B9ECC47484221F9A48D1C88F9596A556F50"
				+ "436F29FA16FBBDE1B0AAFE9DED07A112";
		String key = "7348BBF92EB5E08DA7E6B224FFCE6FD187C51B5D7872CF47E5EF5409ED28F19D"
				+ "3584804096C8C7761238064E0DFFCDE7";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACLSH512_512() {
		HMACwithLSH512_512 delegationMac = new HMACwithLSH512_512();
		String message = "F08AD12A3F901E5E920E84D08E61F874EBB0114F28D2617E7D6C0579125A7B99"
				+ "6E51B4D832C26AD90701B428D5A6D8C2363460D82AF870D00C34568DC47D63F0"
				+ "3F62F99E1C4EE604A8B0F0990D58B163C624A6BD56DD82573A5CC87E1CF1989E"
				+ "4905C90565FD39E95E6261AD9E3F2D6085CB0A871648401CF02B82D6807DC3AB";
		// This tag is written in lowercase while most others are uppercase, so the test also
		// relies on Hex.hexToByteArray accepting both cases.
		String sign = "013f4b733ce194d481ad86e7a18b019f09e1922eaf57e7c45aa2335d221840d8"
				+ "0dc902f76581a5fc0260121168599ddf6f053428d7050c2a2635c615a0231755";
		String key = "49B993F89E1E755D8C3CAA5133FC84B288D4B63206A3AE59A1DC25CEFCE7F4D2"
				+ "DBC4290DDBF25A8D618F390CD0C06971FF53909AEAA3AE59A7BCADBC9CC03992";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA1() {
		HMACwithSHA1 delegationMac = new HMACwithSHA1();
		String message = "Hello World";
		String sign = "B0F72236447D4BEA2BE483EDE5C49779177B6A9E";
		String key = "000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F"
				   + "202122232425262728292A2B2C2D2E2F303132333435363738393A3B3C3D3E3F";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA224() {
		HMACwithSHA224 delegationMac = new HMACwithSHA224();
		// Shares its message and key with the SHA256 test, so only the engine and the expected tag
		// differ between the two.
		String message = "48252c2e19f72e0733f49207e6003dd844b5f57178605d395a4c276f404485c9"
				+ "1653e05bb1cecdbb60943d63c495f356e2913c077722da768bfd419c49750609"
				+ "0e4194ccc07e219361f8e013e4a578aa3f72b643c1427e7ba6340802e925494"
				+ "35977ae47ef1010d65fa5e5e0ed38b31c82dfcbefffc8338fd17ae468c65d35bf";
		String sign = "3f403545f3140bfd6ae274f3bc5c5d5277808de62732ac0325a21af2";
		String key = "3d5479b91df3217ce89a52b3238ade3b";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA256() {
		HMACwithSHA256 delegationMac = new HMACwithSHA256();
		String message = "48252c2e19f72e0733f49207e6003dd844b5f57178605d395a4c276f404485c9"
				+ "1653e05bb1cecdbb60943d63c495f356e2913c077722da768bfd419c49750609"
				+ "0e4194ccc07e219361f8e013e4a578aa3f72b643c1427e7ba6340802e925494"
				+ "35977ae47ef1010d65fa5e5e0ed38b31c82dfcbefffc8338fd17ae468c65d35bf";
		String sign = "fad7554aa6f58bb0c728691cd6e7e58d3e53eab0fa8713d88e7cf0dc3add3841";
		String key = "3d5479b91df3217ce89a52b3238ade3b";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA384() {
		HMACwithSHA384 delegationMac = new HMACwithSHA384();
		String message = "1653e05bb1cecdbb60943d63c495f356" 
			+ "e2913c077722da768bfd419c49750609" 
			+ "0e4194ccc07e219361f8e013e4a578aa" 
			+ "3f72b643c1427e7ba6340802e9254943" 
			+ "5977ae47ef1010d65fa5e5e0ed38b31c" 
			+ "82dfcbefffc8338fd17ae468c65d35bf" 
			+ "1e7d9895e68b84ce8125b29288568cf4" 
			+ "d461e3d1d8bae0fb34563d978824b4c4";
		// 50 plus 46 hex digits make 96, a 48-byte tag matching the 384-bit output.
		String sign = "915620f25af9cab375ff96f0c5f520847c48877754b0549b96"
				+ "9b3b4fa53843fc744728985fa7b0acd60e8e9a38efa5a3";
		String key = "3d5479b91df3217ce89a52b3238ade3b48252c2e19f72e0733f49207e6003dd8"
				+ "44b5f57178605d395a4c276f404485c9";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA3_224() {
		HMACwithSHA3_224 delegationMac = new HMACwithSHA3_224();
		String message = "68903177D905B867B5AB5EF5CC5E97925EB2B90C8C950F570D2F288C220"
				+ "D7532CC7F14BD3C3EE6548B52E7D7AB33BF219E2F948AE50B23B03CED0F788"
				+ "47A784F013BD0B6C545EAFD6C19544E0AC9E7EE625C9CC05974A20BAA2EAD7"
				+ "CDA4A906F6F8C0E6A5D61EDEAC1C64D63D166388213027AB5CE16B3EDBFBAAA"
				+ "A30CC6E419";
		String sign = "35989b43a21ad5919a4bc2a5b3efa6de89cb936888996f12d5e59d1c";
		String key = "B45239AF815A10A1850048B93C1E643D65C83D75B52C52B2CCBC5F8F";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA3_256() {
		HMACwithSHA3_256 delegationMac = new HMACwithSHA3_256();
		String message = "548A457280851ECA0F5476AFDAC102CF6C7DBE09B3083D74FBD03DA31"
				+ "E9D7F27F42CD656111A7D4BB005AD2EEAED6FB62CE0B0EBE7D6933189DA0"
				+ "B82AD6AA8FB8E21B19AC29374462579DA0F130E3EB8DAB87F726EEB54EB5"
				+ "F4AE087091087ED0BAFFFC6FAB7AAC156F823DBBCEB17DD5E4E5626B10F2"
				+ "9AA656BE73B9A57C308";
		// The 57 and 7 digit pieces still total 64, a 32-byte tag; where a string is split does
		// not matter, because the pieces are concatenated before decoding.
		String sign = "5308a12f11c7a9bdf9c30baef0a7e5c516acd9070cc64efae9dee8299"
				+ "1a52bc3";
		String key = "C6F1D667A50AAEBA5A200A0A7CC24FFBB24984426AB8ABACCEE75162F3"
				+ "E1646B";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA3_384() {
		HMACwithSHA3_384 delegationMac = new HMACwithSHA3_384();
		String message = "5D61EDEAC1C64D63D166388213027AB5CE16B3EDBFBAAAA30CC6E4197E3976E2"
				+ "EADC17A4F022791DE853DA641AE9D6712D3B7FE0E358AFF203369DD5960CAF25"
				+ "55FC8FB263F5818438D8F41CDDD956FD5F292D6B7ED26473A5E2E22B1FCB623B"
				+ "870A7E9C80070CA0A73CAE33C69AA5604B28E617F8EE702DDB11DCA4813F362D";
		String sign = "e26296d0c4df0df5d70b93ff67a8b33d8b2ead14153bb298cdc3959db6cde5e4"
				+ "7598b9d989c9108dd47524b14f6d1f3f";
		String key = "E50B23B03CED0F78847A784F013BD0B6C545EAFD6C19544E0AC9E7EE625C9CC0"
				+ "5974A20BAA2EAD7CDA4A906F6F8C0E6A";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA3_512() {
		HMACwithSHA3_512 delegationMac = new HMACwithSHA3_512();
		String message = "5F292D6B7ED26473A5E2E22B1FCB623B870A7E9C80070CA0A73CAE33C69AA560"
				+ "4B28E617F8EE702DDB11DCA4813F362D674D0BEBB11FC37A1EC931303CF369A2"
				+ "D882D26AB9757C288E0CB3C72430D402DC0F5F265D074E1986C5A59BA6AE4BCC"
				+ "F07D18EE292E2F6DA41C8E1C7066E3C2D096A1D5EB855485C57932FD6E91F2E5";
		String sign = "b28dbce3e5d1731c82374ea4fcda06ad402fbeff821701d99563beae93ee15ab"
				+ "f56759b7bf5c68daa51f541357a88d29c072465da4abe667fe79820a7994473a";
		String key = "CE16B3EDBFBAAAA30CC6E4197E3976E2EADC17A4F022791DE853DA641AE9D671"
				+ "2D3B7FE0E358AFF203369DD5960CAF2555FC8FB263F5818438D8F41CDDD956FD";

		testHMAC(delegationMac, message, sign, key);
	}

	private void testHMACSHA512() {
		HMACwithSHA512 delegationMac = new HMACwithSHA512();
		String message = "70bc5c21c81677301ce1ed7a18afbfaa97f0cb8e72ca9a7147a7ed6c93a9742d" 
			+ "6106ef0ac12f41165ff3c78866d9cb6b7aeef351488dffa789452cb4040f9df2" 
			+ "48729b7d8b9cdb6ece5be1f9865ab6c842825aad5dff3f68cfd11c6692dcd4a4" 
			+ "e617e82e938af7280a461c34e64077dbe1c7406fb6c513d8dabac4f499684605";
		// 70 plus 58 hex digits, 128 in all, decode to the 64-byte tag that a 512-bit MAC
		// produces.
		String sign = "E99C6159DF0EE8C7A9338217FECF39D49648C08E31C7A70CEE044B704A8050B04D3268"
				+ "1E94EF27F237EE901E1742F88C873B1A5D620E197258D4DE9953806EC1";
		String key = "c13fca14a58ca9eff849ce5ee367a692858d0ddd1542aec0c127ec22d68efb02"
				+ "8d17ba72c32dcc3f00f6899e237ebaee111014d7fd6f207200922bec3bbbe4a1";

		testHMAC(delegationMac, message, sign, key);
	}

	/**
	 * Runs fourteen tests in order: SHA-2, then SHA-3, then LSH. The first test that throws skips
	 * all the tests after it, so a report names at most one failing algorithm per run.
	 */
	@Override
	public void selfTest() {
		try {
			testHMACSHA224();
			testHMACSHA256();
			testHMACSHA384();
			testHMACSHA512();
			testHMACSHA3_224();
			testHMACSHA3_256();
			testHMACSHA3_384();
			testHMACSHA3_512();
			testHMACLSH256_224();
			testHMACLSH256_256();
			testHMACLSH512_224();
			testHMACLSH512_256();
			testHMACLSH512_384();
			testHMACLSH512_512();
		}catch(Exception e){
			// Wrapping here adds a second KSXRuntimeException layer over the one testHMAC already
			// threw, so the algorithm-specific message appears as the cause, not as the top-level
			// message.
			throw new KSXRuntimeException("Selftest of HMAC failed", e);
		}
	}

	
}
