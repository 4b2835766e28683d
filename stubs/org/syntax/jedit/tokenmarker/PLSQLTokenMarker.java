// Stand-in for org.syntax.jedit.tokenmarker.PLSQLTokenMarker of the jEdit syntax package (no registry serves it).
package org.syntax.jedit.tokenmarker;

import org.syntax.jedit.KeywordMap;

/** Marks SQL and PL/SQL: keywords in any case, "--" and block comments, quoted literals. */
public class PLSQLTokenMarker extends CTokenMarker {
	private static KeywordMap keywords;

	public PLSQLTokenMarker() {
		super(getKeywords(), "--", false);
	}

	public static synchronized KeywordMap getKeywords() {
		if (keywords == null) {
			keywords = new KeywordMap(true);
			for (String k : ("ADD ALL ALTER AND ANY AS ASC BEGIN BETWEEN BY CASE CHECK COLUMN COMMIT CONSTRAINT CREATE "
					+ "CROSS CURSOR DECLARE DEFAULT DELETE DESC DISTINCT DROP ELSE ELSIF END EXCEPTION EXEC EXECUTE EXISTS "
					+ "FETCH FOR FOREIGN FROM FULL FUNCTION GRANT GROUP HAVING IF IN INDEX INNER INSERT INTO IS JOIN KEY LEFT "
					+ "LIKE LOOP MERGE NOT NULL OF ON OR ORDER OUTER PACKAGE PRIMARY PROCEDURE RAISE REFERENCES RETURN "
					+ "RETURNING REVOKE RIGHT ROLLBACK SAVEPOINT SELECT SET TABLE THEN TO TRIGGER TRUNCATE UNION UNIQUE "
					+ "UPDATE USING VALUES VIEW WHEN WHERE WHILE WITH").split(" ")) {
				keywords.add(k, Token.KEYWORD1);
			}
			for (String k : ("BIGINT BINARY BLOB BOOLEAN CHAR CLOB DATE DECIMAL DOUBLE FLOAT INT INTEGER NUMBER NUMERIC "
					+ "NVARCHAR NVARCHAR2 RAW REAL SMALLINT TEXT TIME TIMESTAMP VARCHAR VARCHAR2").split(" ")) {
				keywords.add(k, Token.KEYWORD2);
			}
			for (String k : ("AVG COALESCE COUNT DECODE LENGTH LOWER MAX MIN NVL ROUND SUBSTR SUM SYSDATE TO_CHAR TO_DATE "
					+ "TO_NUMBER TRIM UPPER").split(" ")) {
				keywords.add(k, Token.KEYWORD3);
			}
		}
		return keywords;
	}
}
