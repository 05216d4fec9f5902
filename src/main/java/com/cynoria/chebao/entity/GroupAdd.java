/*
 * Wraps a GroupAddModel, which holds a groupGuid and a GID string, in a Base-derived response.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

public class GroupAdd extends Base {
	/**
	 * The field and the nested String share the name groupGuid, so the value is read as
	 * groupGuid.getGroupGuid().
	 */
	public GroupAddModel groupGuid;

	public static class GroupAddModel implements Serializable {
		private String groupGuid = "";
		private String GID = "";

		public String getGroupGuid() {
			return groupGuid;
		}

		public void setGroupGuid(String groupGuid) {
			this.groupGuid = groupGuid;
		}

		public String getGID() {
			return GID;
		}

		public void setGID(String gID) {
			GID = gID;
		}

	}
}
