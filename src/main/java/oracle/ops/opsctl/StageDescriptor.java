package oracle.ops.opsctl;

/**
 * One stage of an operation as the OEM display names it: a short name, its index and a
 * description.
 */
public class StageDescriptor
{
  private final String m_name;
  private final int m_index;
  private final String m_description;

  public StageDescriptor(String name, int index, String description)
  {
    m_name = name;
    m_index = index;
    m_description = description;
  }

  public String toString()
  {
    return m_index + ":" + m_name + ":" + m_description;
  }
}
