/*
 * Holds one user profile as Gson reads it from JSON. Each field is tied by @SerializedName to a
 * key of the same spelling, and nested keys such as addr, premium, rank or stats become their own
 * model objects. Every field is a reference type (String, boxed Integer or Boolean, or a model
 * object), so a key missing from the reply leaves null rather than 0 or false. The getters and
 * setters only read and write those fields, with no checks or conversion.
 */
package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("addr")
    @Expose
    private Addr addr;
    @SerializedName("birthday")
    @Expose
    private Birthday birthday;
    @SerializedName("campingcariste")
    @Expose
    private Campingcariste campingcariste;
    /**
     * Boxed Boolean: unboxing getChuck() straight into a boolean throws NullPointerException when
     * the key was absent.
     */
    @SerializedName("chuck")
    @Expose
    private Boolean chuck;
    @SerializedName("civilite")
    @Expose
    private String civilite;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("fill")
    @Expose
    private Integer fill;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("header")
    @Expose
    private Header header;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("modified")
    @Expose
    private Modified modified;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("photo")
    @Expose
    private Photo photo;
    /**
     * Kept as String: Gson's String adapter also accepts a JSON number here and stores its text,
     * e.g. 120 becomes "120", so callers must parse it before doing arithmetic.
     */
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("premium")
    @Expose
    private Premium premium;
    @SerializedName("rank")
    @Expose
    private Rank rank;
    @SerializedName("registered")
    @Expose
    private Registered registered;
    @SerializedName("stats")
    @Expose
    private Stats stats;
    /**
     * Same String handling as points: a numeric JSON value arrives as its text.
     */
    @SerializedName("trips")
    @Expose
    private String trips;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("vehicule")
    @Expose
    private Vehicule vehicule;

    /**
     * Returns null, not 0, when the reply had no id, so check for null or compare with equals
     * before unboxing.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCivilite() {
        return civilite;
    }

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public Registered getRegistered() {
        return registered;
    }

    public void setRegistered(Registered registered) {
        this.registered = registered;
    }

    public Modified getModified() {
        return modified;
    }

    public void setModified(Modified modified) {
        this.modified = modified;
    }

    public Premium getPremium() {
        return premium;
    }

    public void setPremium(Premium premium) {
        this.premium = premium;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    /**
     * Null when fill was absent; unboxing it into an int would throw.
     */
    public Integer getFill() {
        return fill;
    }

    public void setFill(Integer fill) {
        this.fill = fill;
    }

    /**
     * Returns the held Addr itself, so a caller's edits to it change this profile too.
     */
    public Addr getAddr() {
        return addr;
    }

    public void setAddr(Addr addr) {
        this.addr = addr;
    }

    public Birthday getBirthday() {
        return birthday;
    }

    public void setBirthday(Birthday birthday) {
        this.birthday = birthday;
    }

    public Campingcariste getCampingcariste() {
        return campingcariste;
    }

    public void setCampingcariste(Campingcariste campingcariste) {
        this.campingcariste = campingcariste;
    }

    public Vehicule getVehicule() {
        return vehicule;
    }

    public void setVehicule(Vehicule vehicule) {
        this.vehicule = vehicule;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public String getTrips() {
        return trips;
    }

    public void setTrips(String trips) {
        this.trips = trips;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getChuck() {
        return chuck;
    }

    public void setChuck(Boolean chuck) {
        this.chuck = chuck;
    }

}
