package GalsaVex;

/** Options of a session that the SQL engine and the system tables read (Database.getSetting). */
public enum ConnectionProperty {
  APICallLimit, AllowMultipleSchemas, AssumeColumnsAreStandard, BatchOperationMode, CacheKeyProperties,
  CacheMetadataTables, CheckCacheUseParentId, CreateSchemaProcedures, CustomizedProcedureParameters,
  CustomizedSysTableColumns, CustomizedSysTables, Dialect, EnableEFAdvancedQuery, ExpandCatalogSchemas,
  IdentifierCloseQuote, IdentifierOpenQuote, IdentifierPattern, IgnoreIntervalsOnInitialReplicate, KeyProperties,
  MergeAlways, NormalizationOptions, NumericFunctions, PreferredCacheOptions, PseudoColumns, ReplicationMaxDateQuery,
  ReplicationMaxFunction, ReplicationMinDateQuery, ReplicationMinFunction, ReplicationSkipTables, ReplicationStartDate,
  ReplicationTimeCheckColumns, ReportTimeCheckColumn, SchemaProperty, SortTables, SourceResolvesFunctions,
  StringFunctions, SupportMetaQueryFilter, SupportTransaction, SupportsMultipleCatalogs, SupportsMultipleSchemas,
  SupportsNegativePrecisionScale, TimeDateFunctions
}
