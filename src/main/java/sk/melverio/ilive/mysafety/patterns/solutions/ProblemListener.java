/*
 * Callback interface through which a component is handed a changed Problem.
 */
package sk.melverio.ilive.mysafety.patterns.solutions;

import sk.melverio.ilive.database.model.Problem;

public interface ProblemListener {
    void onProblemChanged(Problem problem);
}
