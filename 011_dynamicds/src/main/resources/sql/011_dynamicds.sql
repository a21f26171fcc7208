-- 011_dynamicds: the tenants' databases (dynamicdsconfigs_schemas.xml, README's tenant example)
CREATE DATABASE IF NOT EXISTS backend_ta DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS backend_tb DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS backend_tc DEFAULT CHARACTER SET utf8mb4;
