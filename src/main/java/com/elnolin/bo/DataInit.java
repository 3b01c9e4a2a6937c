/*
 * Serializable root shared by every persisted business object; it holds no state.
 */
package com.elnolin.bo;

import java.io.Serializable;

/**
 * 可持久化数据的根类.
 */
public abstract class DataInit implements Serializable {
    private static final long serialVersionUID = 1L;
}
