/*
 * Describes a server environment as a parsed URL, a display name, an integer code and a public
 * key. Three predefined constants build their strings at class load through StringDecoder. The
 * public three-argument constructor creates custom environments with code 4 and validates its
 * inputs. The accessors expose the stored values, and host and url are read from the parsed
 * HttpUrl.
 */
package com.assaabloy.mobilekeys.api.tsm;

import internal.TextCheck;

import app.log.StringDecoder;
import app.log.XorKeyA;
import app.log.XorKeyB;
import app.log.XorKeyC;
import app.log.XorKeyD;

import okhttp3.HttpUrl;

public class Environment {

	/**
	 * Current code when using a custom environment (URL) not listed as one of the predefined environments.
	 */
	public static final int CUSTOM_ENVIRONMENT_CODE = 4;
	
	/**
	 * Code -1 sets this predefined environment apart from PROD (0), INTEGRATION (5) and custom
	 * environments (4).
	 */
	public static final Environment NONE = new Environment(
			StringDecoder.decode("",
					(char) (XorKeyA.key() ^ 0x9c699762),
					(char) (XorKeyB.key() ^ 0x7f185ee5)),
			StringDecoder.decode("",
					(char) (XorKeyB.key() ^ 0x7f185e9d),
					(char) (XorKeyC.key() ^ 0x7561b),
					(char) (XorKeyB.key() ^ 0x7f185ee2)),
			-1,
			StringDecoder.decode("",
					(char) (XorKeyB.key() ^ 0x7f185e9b),
					(char) (XorKeyA.key() ^ 0x9c699730)));

	public static final Environment PROD = new Environment(
			StringDecoder.decode("",
					(char) (XorKeyC.key() ^ 0x7565c),
					(char) (XorKeyD.key() ^ 0xe746d249)),
			StringDecoder.decode("",
					(char) (XorKeyA.key() ^ 0x9c699762),
					(char) (XorKeyB.key() ^ 0x7f185ee5)),
			0,
			StringDecoder.decode("",
					(char) (XorKeyA.key() ^ 0x9c69976d),
					(char) (XorKeyB.key() ^ 0x7f185e49),
					(char) (XorKeyB.key() ^ 0x7f185ee4)));

	public static final Environment INTEGRATION = new Environment(
			StringDecoder.decode("",
					(char) (XorKeyB.key() ^ 0x7f185e20),
					(char) (XorKeyB.key() ^ 0x7f185eec)),
			StringDecoder.decode("",
					(char) (XorKeyD.key() ^ 0xe746d2f7),
					(char) (XorKeyA.key() ^ 0x9c699737)),
			5,
			StringDecoder.decode("",
					(char) (XorKeyB.key() ^ 0x7f185e06),
					(char) (XorKeyA.key() ^ 0x9c699736)));


	private final int code;
	/**
	 * Holds whatever HttpUrl.parse returned for the constructor's url string, so host() and url()
	 * depend on that parse succeeding.
	 */
	private final HttpUrl url;
	private final String displayName;
	private final String publicKey;

	/**
	 * Stores the values without any checks. Only the public constructor validates, and the
	 * predefined constants skip validation.
	 */
	protected Environment(String url, String displayName, int code, String publicKey) {
		this.url = HttpUrl.parse(url);
		this.displayName = displayName;
		this.code = code;
		this.publicKey = publicKey;
	}

	/**
	 * Creates a custom environment with the specified URL, display name and public key.
	 *
	 * @param url URL to the environment
	 * @param displayName The name to use when the environment is displayed
	 * @param publicKey The public key of the environment
	 */
	public Environment(String url, String displayName, String publicKey) {
		// The delegating call has to come first in Java, so the URL is parsed and all fields are
		// assigned before any of the checks below run.
		this(url, displayName, CUSTOM_ENVIRONMENT_CODE, publicKey);

		// The checks run in order: a missing url fails first, then a missing public key, then a
		// key that starts with neither of the two accepted prefixes.
		if (TextCheck.isNullOrEmpty(url)) {
			throw new IllegalArgumentException(StringDecoder.decode("",
					(char) (XorKeyA.key() ^ 0x9c6997df),
					(char) (XorKeyB.key() ^ 0x7f185ee5)));
		} else if (TextCheck.isNullOrEmpty(publicKey)) {
			throw new IllegalArgumentException(StringDecoder.decode("",
					(char) (XorKeyD.key() ^ 0xe746d2a4),
					(char) (XorKeyB.key() ^ 0x7f185ee3)));
		} else if (!publicKey.startsWith(StringDecoder.decode("",
				(char) (XorKeyA.key() ^ 0x9c69979b),
				(char) (XorKeyC.key() ^ 0x75611),
				(char) (XorKeyC.key() ^ 0x75638)))
				&& !publicKey.startsWith(StringDecoder.decode("",
				(char) (XorKeyB.key() ^ 0x7f185e9f),
				(char) (XorKeyC.key() ^ 0x756c1),
				(char) (XorKeyC.key() ^ 0x7563e)))) {
			// The rejected key is appended to the exception message.
			throw new IllegalArgumentException(StringDecoder.decode("",
					(char) (XorKeyC.key() ^ 0x75653),
					(char) (XorKeyD.key() ^ 0xe746d24e),
					(char) (XorKeyA.key() ^ 0x9c699737)) + publicKey);
		}

    }

	public int code() {
		return code;
	}
	
	public String displayName() {
		return displayName;
	}
	
	/**
	 * Returns only the host part of the parsed URL, without its scheme, port or path.
	 */
	public String host() {
		return url.host();
	}
	
	public String publicKey() {
		return publicKey;
	}

	/**
	 * Returns HttpUrl's normalized form of the URL, which can differ from the string that was
	 * passed in.
	 */
	public String url() {
		return url.toString();
	}

}
