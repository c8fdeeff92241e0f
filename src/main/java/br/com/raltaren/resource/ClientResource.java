package br.com.raltaren.resource;

/**
 * The synced client. Callers use both getId() and property syntax, which only a Java class
 * allows; Gson fills the fields.
 */
public class ClientResource {
    private Long id;
    private String name;
    private String farmName;
    private Long cpfCnpj;
    private String email;
    private String phone;
    private String flagStatus;
    private Long idMicroRegion;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFarmName() {
        return farmName;
    }

    public Long getCpfCnpj() {
        return cpfCnpj;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getFlagStatus() {
        return flagStatus;
    }

    public Long getIdMicroRegion() {
        return idMicroRegion;
    }
}
