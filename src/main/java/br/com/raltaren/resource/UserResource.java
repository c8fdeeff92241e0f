package br.com.raltaren.resource;

/**
 * The synced user. Read through Java getters, so it is a plain Java class; Gson fills the fields.
 */
public class UserResource {
    private Long id;
    private String name;
    private Long cpfCnpj;
    private String email;
    private String password;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getCpfCnpj() {
        return cpfCnpj;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
