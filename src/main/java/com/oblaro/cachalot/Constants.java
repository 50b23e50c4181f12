package com.oblaro.cachalot;

/**
 * Product name and version strings. PRODUCT_VERNAME joins company, product and version with single
 * spaces. PRODUCT_COPYRIGHT holds HTML markup, while PRODUCT_C is plain text.
 */
public interface Constants {
    
    public static final String INTERNAL_COMPANY = "AcmeSoft";
    public static final String INTERNAL_PRODUCT = "Cachalot System";
    public static final String PRODUCT_NAME = INTERNAL_COMPANY + " " + INTERNAL_PRODUCT;
    public static final String PRODUCT_VERSION = "1.2.0";
    public static final String PRODUCT_VERNAME = PRODUCT_NAME + " " + PRODUCT_VERSION;
    public static final String PRODUCT_C = "(c) 2001-2003 Acme Software Works.";
    public static final String PRODUCT_COPYRIGHT = "Copyright 2001-2003 <a href='http://www.acmesoft.example/'>Acme Software Works</a>.";
    
}
