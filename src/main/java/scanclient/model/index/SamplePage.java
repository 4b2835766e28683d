/*
 * Describes one sample page of a form: its name, image file, alias, the document page it applies
 * to, and the index zones and zone clusters drawn on it. Zones and clusters are live lists, and
 * clusters group zones of the page. getIndexZoneClusterForIndexZone finds a zone's cluster by
 * scanning them. Copies get new lists that hold the same zone and cluster objects.
 */
package scanclient.model.index;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.AbstractUuidEntity;
import scanclient.util.GUtil;

/**
 * A sample image of a page of a form type, with the index zones drawn on it. The page of a
 * document it stands for is given by pageNumber: a number from 1, 0 for the page recognized by
 * its alias (class id), -1 for any page.
 */
public class SamplePage extends AbstractUuidEntity {
	private static final long serialVersionUID = 1L;

	private String name;
	private String sampleFileName;
	private String alias;
	/**
	 * Defaults to the first page; 0 and -1 have the meanings given in the class comment.
	 */
	private int pageNumber = 1;
	private List<IndexZone> indexZones = new ArrayList<IndexZone>();
	private List<IndexZoneCluster> indexZoneClusters = new ArrayList<IndexZoneCluster>();

	public SamplePage() {
	}

	public SamplePage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSampleFileName() {
		return sampleFileName;
	}

	public void setSampleFileName(String sampleFileName) {
		this.sampleFileName = sampleFileName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Live list that callers can change.
	 */
	public List<IndexZone> getIndexZones() {
		return indexZones;
	}

	public void addIndexZone(IndexZone zone) {
		indexZones.add(zone);
	}

	public List<IndexZoneCluster> getIndexZoneClusters() {
		return indexZoneClusters;
	}

	/**
	 * @return the cluster holding the zone, or null
	 */
	public IndexZoneCluster getIndexZoneClusterForIndexZone(IndexZone zone) {
		// If a zone is in several clusters, the first one in list order wins; contains uses the
		// zone's equals.
		for (IndexZoneCluster c : indexZoneClusters)
			if (c.getIndexZones().contains(zone))
				return c;
		return null;
	}

	@Override
	public SamplePage clone() {
		SamplePage sp = (SamplePage) super.clone();
		// New lists mean adding or removing zones on the copy leaves this page's lists unchanged;
		// the zones themselves are shared.
		sp.indexZones = new ArrayList<IndexZone>(indexZones);
		sp.indexZoneClusters = new ArrayList<IndexZoneCluster>(indexZoneClusters);
		return sp;
	}

	@Override
	public SamplePage backup() {
		SamplePage sp = (SamplePage) super.backup();
		sp.indexZones = new ArrayList<IndexZone>(indexZones);
		sp.indexZoneClusters = new ArrayList<IndexZoneCluster>(indexZoneClusters);
		return sp;
	}

	/**
	 * Compares the settings (not the identity); zones are compared by identity.
	 */
	public boolean equalsWithSamplePage(SamplePage o) {
		if (o == null)
			return false;
		// List equality also depends on order, so the same zones in another order make the pages
		// differ. The uuid is not compared.
		return GUtil.objectEquals(name, o.name) && GUtil.objectEquals(sampleFileName, o.sampleFileName)
				&& GUtil.objectEquals(alias, o.alias) && pageNumber == o.pageNumber && indexZones.equals(o.indexZones)
				&& indexZoneClusters.equals(o.indexZoneClusters);
	}

	@Override
	public String toString() {
		return name;
	}
}
