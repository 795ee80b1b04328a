/*
 * Query command that does nothing and returns null; the AmsMessages argument is not kept.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsMessages$2
  implements DataBaseCommand$QueryCommand<Void>
{
  AmsMessages$2(AmsMessages amsMessages) {}
  
  public Void query()
  {
    return null;
  }
}
