// Stand-in for the DU Ad Platform mediation adapter class com.google.ads.mediation.dap.DuAdAdapter; the app only names it.
package com.google.ads.mediation.dap;

public class DuAdAdapter {
}
