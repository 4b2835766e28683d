/*
 * Holds one login module class name and a set of options, whose secret values are encrypted with
 * EncryptUtils when set and decrypted on read. copy produces an independent module for
 * Authenticator.backup. Equality compares the name and the option set regardless of order.
 */
package scanclient.model.auth;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import scanclient.util.EncryptUtils;

/**
 * A JAAS login module of an {@link Authenticator}: its class name and options.
 */
public class AuthenticatorLoginModule implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A name/value option of a login module; secret values are kept encrypted.
	 */
	public static class LoginModuleOption implements Serializable {
		private static final long serialVersionUID = 1L;

		protected String name;
		protected String value;
		protected boolean encrypted;

		/**
		 * @param encrypted whether the value is kept encrypted
		 */
		public LoginModuleOption(String name, String value, boolean encrypted) {
			this.name = name;
			// encrypted must be set before setEncryptedValue runs, because that method reads it to
			// decide whether to encrypt.
			this.encrypted = encrypted;
			setEncryptedValue(value);
		}

		public String getName() {
			return name;
		}

		/** The value as stored (encrypted for secret options). */
		public String getValue() {
			return value;
		}

		public boolean isEncrypted() {
			return encrypted;
		}

		/** Sets the plain value, encrypting it for secret options. */
		public void setEncryptedValue(String plain) {
			// A null value stays null in both directions, and values of non-secret options are
			// stored exactly as given.
			this.value = encrypted && plain != null ? EncryptUtils.encryptString(plain) : plain;
		}

		public String getDecryptedValue() {
			return encrypted && value != null ? EncryptUtils.decryptString(value) : value;
		}

		@Override
		public int hashCode() {
			// The hash leaves out the value, which equals does compare; equal options still share
			// a hash, and changing the value does not move an option already held in a set.
			return Objects.hash(name, encrypted);
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof LoginModuleOption)) {
				return false;
			}
			LoginModuleOption o = (LoginModuleOption) obj;
			return Objects.equals(name, o.name) && Objects.equals(value, o.value) && encrypted == o.encrypted;
		}
	}

	protected String loginModule;
	protected Set<LoginModuleOption> loginModuleOptions = new HashSet<LoginModuleOption>();

	public AuthenticatorLoginModule() {
	}

	public AuthenticatorLoginModule(String loginModule) {
		this.loginModule = loginModule;
	}

	AuthenticatorLoginModule copy() {
		AuthenticatorLoginModule c = new AuthenticatorLoginModule(loginModule);
		for (LoginModuleOption o : loginModuleOptions) {
			// The option is built with a null value and the stored value is then assigned
			// directly, because passing it to the constructor would encrypt the already encrypted
			// text a second time.
			LoginModuleOption oc = new LoginModuleOption(o.name, null, o.encrypted);
			oc.value = o.value;
			c.loginModuleOptions.add(oc);
		}
		return c;
	}

	public String getLoginModule() {
		return loginModule;
	}

	public Set<LoginModuleOption> getLoginModuleOptions() {
		return loginModuleOptions;
	}

	public void addLoginModuleOption(LoginModuleOption option) {
		loginModuleOptions.add(option);
	}

	/**
	 * Removes the option with the given name.
	 *
	 * @return the removed option, null if there was none
	 */
	public LoginModuleOption removeLoginModuleOptionByName(String name) {
		// Only the first option with a matching name is removed, and returning right after the
		// remove keeps the loop from advancing over a modified set. A null name matches an option
		// whose name is null.
		for (LoginModuleOption o : loginModuleOptions) {
			if (Objects.equals(name, o.getName())) {
				loginModuleOptions.remove(o);
				return o;
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		return Objects.hash(loginModule, loginModuleOptions);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AuthenticatorLoginModule)) {
			return false;
		}
		AuthenticatorLoginModule o = (AuthenticatorLoginModule) obj;
		return Objects.equals(loginModule, o.loginModule) && Objects.equals(loginModuleOptions, o.loginModuleOptions);
	}
}
