package com.telrevan.telrevan.planesVehiculos.entities;

/**
 * One document of a vehicle claim, filled by Gson (the field names are the JSON keys). The detail
 * screen also builds header, footer and request-date rows (id -2) from empty instances. A document
 * with a receptionDate has been received and can be downloaded.
 */
public class DocumentoReclamo {
    private int id;
    private String documentTypeName;
    private String documentName;
    private String receptionDate;
    private String requestDate;
    private String channelName;

    public DocumentoReclamo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocumentTypeName() {
        return documentTypeName;
    }

    public void setDocumentTypeName(String documentTypeName) {
        this.documentTypeName = documentTypeName;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getReceptionDate() {
        return receptionDate;
    }

    public void setReceptionDate(String receptionDate) {
        this.receptionDate = receptionDate;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
