/*
 * JNDI object factory that rebuilds a data source from a Reference made by
 * HarperDBDataSource.getReference. It reads the stored class name and URL, rejects a missing or
 * empty value with an SQLException, and creates either the plain or the pooled data source,
 * depending on which class name was stored.
 */
package cdata.jdbc.harperdb;

import DrabeTor.SqlExceptionFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class HarperDBDataSourceObjectFactory
  implements ObjectFactory
{
    public static final String DATA_SOURCE = HarperDBDataSource.class.getName();
    public static final String POOLED_DATA_SOURCE = HarperDBConnectionPoolDataSource.class.getName();

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception
    {
        Reference ref = (Reference)obj;
        RefAddr cnAddr = ref.get("class");
        if ((null == cnAddr) || (null == cnAddr.getContent()))
        {
          throw SqlExceptionFactory.newSqlException("Invalid class name of the DataSource Reference.");
        }

        RefAddr urlAddr = ref.get("_url");
        if ((null == urlAddr) || (null == urlAddr.getContent()))
        {
          throw SqlExceptionFactory.newSqlException("Invalid url connection string of DataSource Reference.");
        }

        // A null URL was rejected above, and an empty one is rejected here; the cast expects the
        // address content to be a String.
        if (((String)urlAddr.getContent()).length() == 0)
        {
          throw SqlExceptionFactory.newSqlException("Invalid url connection string of DataSource Reference.");
        }

        String className = (String)cnAddr.getContent();

        // Class names must match exactly, so a Reference that records any other class falls
        // through to the final exception.
        if (DATA_SOURCE.equals(className))
        {
          return new HarperDBDataSource((String)urlAddr.getContent());
        }
        if (POOLED_DATA_SOURCE.equals(className))
        {
          return new HarperDBConnectionPoolDataSource((String)urlAddr.getContent());
        }

        throw SqlExceptionFactory.newSqlException("Invalid HarperDBDataSource Reference.");
    }
}
