<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Default stylesheet: renders a configuration report as HTML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1" indent="yes"/>

  <xsl:template match="/ConfigurationReport">
    <html>
      <head><title>Configuration Report</title></head>
      <body>
        <h1>Configuration Report</h1>
        <xsl:apply-templates select="Header"/>
        <xsl:apply-templates select="Output"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="Header">
    <table border="1">
      <xsl:for-each select="*">
        <tr><th align="left"><xsl:value-of select="name()"/></th><td><xsl:value-of select="."/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="Output">
    <h2>Results</h2>
    <p>Assertions: <xsl:value-of select="@assertions"/>,
       Failures: <xsl:value-of select="@failures"/>,
       Errors: <xsl:value-of select="@errors"/></p>
    <ul><xsl:apply-templates select="*"/></ul>
  </xsl:template>

  <xsl:template match="Section | Block">
    <li>
      <b><xsl:value-of select="name()"/><xsl:text> </xsl:text><xsl:value-of select="@adapter"/></b>
      <xsl:for-each select="@*[name() != 'adapter']">
        <xsl:text> </xsl:text><xsl:value-of select="name()"/>="<xsl:value-of select="."/>"</xsl:for-each>
      <ul><xsl:apply-templates select="*"/></ul>
    </li>
  </xsl:template>

  <xsl:template match="Failure | Error">
    <li>
      <b><xsl:value-of select="name()"/><xsl:text> </xsl:text><xsl:value-of select="@msgid"/></b>
      <xsl:if test="@element"> [<xsl:value-of select="@element"/>]</xsl:if>:
      <xsl:value-of select="."/>
    </li>
  </xsl:template>

  <xsl:template match="Variable">
    <li>Variable <xsl:value-of select="@name"/> = <xsl:value-of select="."/></li>
  </xsl:template>

  <xsl:template match="CurrentValues">
    <li>Values of <xsl:value-of select="@element"/>:
      <ul><xsl:for-each select="Value"><li><xsl:value-of select="."/></li></xsl:for-each></ul>
    </li>
  </xsl:template>
</xsl:stylesheet>
