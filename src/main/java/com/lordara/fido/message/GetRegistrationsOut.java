/*
 * Holds the registrations a GetRegistrations ASM answer returns, as one array that Gson reads from
 * or writes to JSON.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class GetRegistrationsOut {
    private AppRegistration[] appRegs;

    public GetRegistrationsOut() {
    }

    public AppRegistration[] getAppRegs() {
        return appRegs;
    }

    public void setAppRegs(AppRegistration[] appRegs) {
        this.appRegs = appRegs;
    }
}
