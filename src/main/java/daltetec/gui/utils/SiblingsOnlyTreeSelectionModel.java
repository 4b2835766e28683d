/*
 * Filters every set or add of selection paths down to children of one parent, so a multi-selection
 * never spans parents.
 */
package daltetec.gui.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Tree selection that only holds nodes of the same parent: paths of another parent than the
 * first selected one are left out.
 */
public class SiblingsOnlyTreeSelectionModel extends DefaultTreeSelectionModel {

	@Override
	public void setSelectionPaths(TreePath[] paths) {
		super.setSelectionPaths(siblings(paths, null));
	}

	@Override
	public void addSelectionPaths(TreePath[] paths) {
		// When adding, the parent comes from the path getSelectionPath returns, falling back to
		// the first new path when nothing is selected.
		TreePath lead = getSelectionCount() > 0 ? getSelectionPath() : null;
		super.addSelectionPaths(siblings(paths, lead == null ? null : lead.getParentPath()));
	}

	private static TreePath[] siblings(TreePath[] paths, TreePath parent) {
		if (paths == null || paths.length == 0)
			return paths;
		// E.g. [a/b, a/c, d/e] with no given parent keeps [a/b, a/c]; null entries are dropped.
		TreePath p = parent != null ? parent : paths[0].getParentPath();
		List<TreePath> res = new ArrayList<TreePath>();
		for (TreePath t : paths)
			if (t != null && Objects.equals(t.getParentPath(), p))
				res.add(t);
		return res.toArray(new TreePath[res.size()]);
	}
}
