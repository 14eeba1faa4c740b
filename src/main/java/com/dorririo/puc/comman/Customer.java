package com.dorririo.puc.comman;

/**
 * Named only by the cached list in Consts.
 */
public class Customer {
}
