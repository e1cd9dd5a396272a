/*
 * CONTEXT is its only key, used with putGeneral and getGeneral.
 */
package com.belrevex.oversea.global;

/**
 * 通用缓存的键
 */
public enum GlobalType {
    CONTEXT
}
