/*
 * Combines a RequestHeader with an S0PGICOB09I001Data card approval body. Both exist from
 * construction, and the setters replace the whole header or body object.
 */
package com.garvelia.shinhansmartapp.dto;

public class S0PGICOB09I001 {

    private RequestHeader rqs_hdr = new RequestHeader();
    private S0PGICOB09I001Data rqs_data = new S0PGICOB09I001Data();

    public RequestHeader getRqs_hdr() {
        return rqs_hdr;
    }

    public void setRqs_hdr(RequestHeader rqs_hdr) {
        this.rqs_hdr = rqs_hdr;
    }

    public S0PGICOB09I001Data getRqs_data() {
        return rqs_data;
    }

    public void setRqs_data(S0PGICOB09I001Data rqs_data) {
        this.rqs_data = rqs_data;
    }
}
