/*
 * Builds the text of a MySQL-style CREATE PROCEDURE statement with an empty BEGIN/END body from a
 * definer, a procedure name and parameters. Both build methods reuse the single StringBuilder b.
 * So buildCreateStatement must take the parameter list before it clears b.
 */
package DrabeTor;

final class ProcedureSqlBuilder {

	/**
	 * Used unless setDefiner is called; the definer is always paired with the host localhost.
	 */
	private String definer="admin";
	private String procedureName;
	private ProcParam []params;
	private StringBuilder b=new StringBuilder();

	public void setDefiner(String definer) {
		this.definer=definer;
	}

	public void setProcedureName(String procedureName) {
		this.procedureName=procedureName;
	}

	public void setParams(ProcParam []params) {
		this.params=params;
	}

	public String buildParamList() {
		b.setLength(0);
		if(params!=null) for(ProcParam p:params) {
			if(b.length()>0) b.append(", ");
			// Direction 1 gives IN, 2 gives INOUT, 4 gives OUT, and any other value falls back to
			// IN.
			if(p.getDirection()==1) b.append("IN "); else
			if(p.getDirection()==2) b.append("INOUT "); else
			if(p.getDirection()==4) b.append("OUT "); else
			b.append("IN ");
			b.append(p.getName()).append(" ");
			b.append(DataTypeNames.toSqlType(p.getDataType(),p.getLength(),true));
		}
		return b.toString();
	}

	public String buildCreateStatement() {
		// Captured into a separate string first, because the next line clears the shared builder
		// that produced it.
		String paramList=buildParamList();
		b.setLength(0);
		b.append("CREATE DEFINER=`").append(definer).append("`@`localhost` PROCEDURE `").append(procedureName).append("`(").append(paramList).append(")");
		b.append(StringUtil.LINE_SEPARATOR);
		b.append("\tREADS SQL DATA");
		b.append(StringUtil.LINE_SEPARATOR);
		b.append("BEGIN");
		b.append(StringUtil.LINE_SEPARATOR);
		b.append("END");
		return b.toString();
	}
}
