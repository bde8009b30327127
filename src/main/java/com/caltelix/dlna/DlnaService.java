package com.caltelix.dlna;

import com.pelvezo.mxlib.common.Common;

/**
 * The DLNA library's common service as the app starts and stops it; Common holds the statics.
 */
public class DlnaService extends Common {
}
