package com.fenmetra.core.proxy;

import java.lang.reflect.InvocationHandler;

/**
 * Concrete subclasses must implement InvocationHandler's invoke as well as computeValue.
 */
public abstract class AbstractAnnotationRegistry implements HookCallback, InvocationHandler {
    private java.lang.Object value;

    // Returns the stored value as it is, without computing it.
    protected java.lang.Object getValue() {
        return value;
    }

    protected abstract java.lang.Object computeValue();

}
