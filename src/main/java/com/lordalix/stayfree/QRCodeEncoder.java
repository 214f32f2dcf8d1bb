package com.lordalix.stayfree;

/**
 * Final class with no fields, methods or constructors of its own.
 */
public final class QRCodeEncoder {

}
