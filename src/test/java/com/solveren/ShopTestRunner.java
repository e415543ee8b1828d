package com.solveren;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with org.apache.http taken from httpclient 4.5 alone: android-all 15 still carries a few
 * old org.apache.http.conn classes, which break DefaultHttpClient on https inside the sandbox.
 */
public class ShopTestRunner extends RobolectricTestRunner {

	public ShopTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				// packages left out do not count when Robolectric picks a cached sandbox, classes do: this
				// keeps a plain RobolectricTestRunner's sandbox (org.apache.http from android-all) from being reused
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
