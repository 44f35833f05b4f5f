package com.lordara.fido.constant;

/** Marker of the FIDO classes' shared constants (none is read by name). */
public interface INISafeFidoConstant {
}
