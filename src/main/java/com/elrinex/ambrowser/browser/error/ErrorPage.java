package com.elrinex.ambrowser.browser.error;

/**
 * The error page the app component can inject into; it has no injected fields.
 */
public class ErrorPage {
}
