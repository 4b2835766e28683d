/*
 * Collects the eight TRE cost and limit fields through chained setters and hands out copies;
 * fields never set stay 0.
 */
package daltetec.tre;

/**
 * Builds the cost parameters of a TRE approximate match.
 */
public class AparamsBuilder {

    private final TRE.regaparams_t.ByValue params = new TRE.regaparams_t.ByValue();

    public AparamsBuilder cost_ins(int v) { params.cost_ins = v; return this; }
    public AparamsBuilder cost_del(int v) { params.cost_del = v; return this; }
    public AparamsBuilder cost_subst(int v) { params.cost_subst = v; return this; }
    public AparamsBuilder max_cost(int v) { params.max_cost = v; return this; }
    public AparamsBuilder max_ins(int v) { params.max_ins = v; return this; }
    public AparamsBuilder max_del(int v) { params.max_del = v; return this; }
    public AparamsBuilder max_subst(int v) { params.max_subst = v; return this; }
    public AparamsBuilder max_err(int v) { params.max_err = v; return this; }

    public TRE.regaparams_t.ByValue build() {
        // Returns a copy, so later setter calls on this builder leave a structure already handed
        // out unchanged, and one builder can produce several variants.
        return params.copy();
    }
}
