package com.lanravo.mallLib.MaMaHelp.domain;

/**
 * The ShareContent of the mall's older package layout: com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent,
 * under the name its older callers import.
 */
public class ShareContent extends com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent {
    private static final long serialVersionUID = 1L;
}
