package sk.melverio.ilive.mysafety.patterns;

import sk.melverio.ilive.database.model.Problem;

/**
 * Declares one method through which an implementer hands out a Problem.
 */
public interface ProblemSource {
    Problem getProblem();
}
