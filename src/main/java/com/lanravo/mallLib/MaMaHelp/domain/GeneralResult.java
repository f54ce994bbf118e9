package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * An answer of the mall server that carries nothing but its envelope.
 */
public class GeneralResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
