/*
 * Plain holder for one contact: an int id, name, number, email and image URI, each read and
 * written only through its own getter and setter. Nothing checks or fills the values, so a field
 * never set stays 0 or null.
 */
package ir.velvotia.karinautils.contacts;

import android.net.Uri;

/**
 * One contact as AsyncContactHelper delivers it.
 */
public class ContactObject {
    private int id;
    private String name;
    private String number;
    private String email;
    private Uri imageURI;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Uri getImageURI() {
        return imageURI;
    }

    public void setImageURI(Uri imageURI) {
        this.imageURI = imageURI;
    }
}
