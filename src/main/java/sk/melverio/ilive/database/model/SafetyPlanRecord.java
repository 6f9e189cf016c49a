/*
 * Holds one SAFETYPLAN row in public fields. The constructor copies its eleven arguments into the
 * same-named fields, in parameter order, with no checks. Being Serializable, with only primitive
 * and String fields, an instance can be passed whole in an Intent extra or a Bundle.
 */
package sk.melverio.ilive.database.model;

import java.io.Serializable;

/**
 * A row of the SAFETYPLAN table.
 */
public class SafetyPlanRecord implements Serializable {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public boolean addedByUser;
    /**
     * This class gives no meaning to the values of buttonType; it only stores the int it was
     * given.
     */
    public int buttonType;
    public String question;
    public String answer;
    public String tip;
    public String forExample;
    public int userOrder;

    public SafetyPlanRecord(int id, boolean selected, boolean enabled, boolean deleted, boolean addedByUser, int buttonType, String question, String answer, String tip, String forExample, int userOrder) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.addedByUser = addedByUser;
        this.buttonType = buttonType;
        this.question = question;
        this.answer = answer;
        this.tip = tip;
        this.forExample = forExample;
        this.userOrder = userOrder;
    }
}
