/*
 * Describes a classification document's pages and its minimum and maximum page count.
 */
package daltetec.model.cognition;

import java.util.List;

/**
 * A document of the classification structure: its pages and the allowed page count (-1: no limit).
 */
public interface ICDocument {
    List<? extends ICPage> getPages();

    int getMinPgCnt();

    int getMaxPgCnt();
}
