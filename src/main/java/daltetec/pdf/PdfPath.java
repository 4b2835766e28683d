/*
 * Describes a receiver of PDF operators: processOperation takes each operator with its operands,
 * and getPathOperations returns path operations as a deque of PdfOperation pairs, which print
 * through PdfBoxUtils.
 */
package daltetec.pdf;

import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;

import daltetec.pdf.pdfbox.PdfBoxUtils;

public interface PdfPath
{
    void processOperation(Operator operator, List<COSBase> operands);

    Deque<PdfOperation> getPathOperations();

    class PdfOperation
    {
        public Operator operator;
        public List<COSBase> operands;

        public PdfOperation(Operator operator, List<COSBase> operands)
        {
            this.operator = operator;
            this.operands = operands;
        }

        /**
         * With no operands or null, operands stays null rather than an empty list; otherwise
         * Arrays.asList wraps the given array as a fixed-size list.
         */
        public PdfOperation(Operator operator, COSBase... operands)
        {
            this.operator = operator;
            if (operands != null && operands.length > 0)
                this.operands = Arrays.asList(operands);
        }

        @Override
        public String toString()
        {
            return PdfBoxUtils.dumpOperation(operator, operands);
        }
    }
}
