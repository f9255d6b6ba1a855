/*
 * Data holder for one derived form of a word: its English text, its role and its meaning. Gson
 * fills it using the JSON keys in the annotations, so renaming a field leaves parsing unchanged
 * but editing a key string does not.
 */
package utility;

import com.google.gson.annotations.SerializedName;

public class Derived {
    @SerializedName("enDerived")
    private String EnDerived;
    @SerializedName("roleOfDerived")
    private String RoleOfDerived;
    @SerializedName("meaningOfDerived")
    private String MeaningOfDerived;

    /**
     * Gson calls this no-argument constructor and then sets the fields directly by reflection, so
     * the setters are not used during parsing.
     */
    public Derived() {
    }

    public Derived(String aEnDerived, String aRoleOfDerived, String aMeaningOfDerived) {
        this.EnDerived = aEnDerived;
        this.RoleOfDerived = aRoleOfDerived;
        this.MeaningOfDerived = aMeaningOfDerived;
    }

    public String getEnDerived() {
        return EnDerived;
    }

    public void setEnDerived(String aEnDerived) {
        this.EnDerived = aEnDerived;
    }

    public String getRoleOfDerived() {
        return RoleOfDerived;
    }

    public void setRoleOfDerived(String aRoleOfDerived) {
        RoleOfDerived = aRoleOfDerived;
    }

    public String getMeaningOfDerived() {
        return MeaningOfDerived;
    }

    public void setMeaningOfDerived(String aMeaningOfDerived) {
        MeaningOfDerived = aMeaningOfDerived;
    }
}
